package com.pelmero.bean.model;

/**
 * Share reply: the intro text and the link that goes after it.
 */
public class ResultShare extends ResponseBean {

    private String intro;
    /**
     * url goes after intro in the share text.
     */
    private String url;

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }
}
