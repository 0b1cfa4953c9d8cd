package com.dataeye.tracking.sdk.persist;

import java.util.Map;

/**
 * Handed in by the app (Uploader.extraProviders) to add params to the online record.
 */
public interface ExtraParamsProvider {
    /**
     * Pairs to add to the online record, keys and values as text.
     */
    Map<String, String> getParams();
}
