package com.dataeye.tracking.model;

/**
 * Where the client is, when the app knows it.
 */
public class ClientInfo {
    /**
     * Kept as text as given; no format or range is checked here.
     */
    public String latitude;
    public String longitude;
}
