package com.dataeye.tracking.model;

import java.util.Map;

/**
 * One tracked event; times are epoch seconds.
 */
public class EventRecord {
    public String name;
    public Map<String, String> params;
    /**
     * An int, so each time is written in four bytes; see TimeUtil.
     */
    public int startTime;
    public int endTime;
}
