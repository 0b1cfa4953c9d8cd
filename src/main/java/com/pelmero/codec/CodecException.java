/*
 * IOException subtype that carries a message, for coding errors.
 */
package com.pelmero.codec;

import java.io.IOException;

/**
 * 编码错误
 */
public class CodecException extends IOException {

    public CodecException(String message) {
        super(message);
    }
}
