// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge. No JavaScript engine runs
// here: each script the app hands to the engine is printed and kept in {@link #evaluated}, which
// the start command and the tests read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script given to evalString, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    /** Prints and records the script; returns 1 as the script was taken. */
    public static int evalString(String script) {
        System.out.println("evalString: " + script);
        evaluated.add(script);
        // Always 1, even for a script that would fail; the engine returns 0 then.
        return 1;
    }
}
