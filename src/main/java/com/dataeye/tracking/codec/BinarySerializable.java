package com.dataeye.tracking.codec;

/**
 * An object that is sent to the collector as bytes.
 */
public interface BinarySerializable {
    /**
     * The whole encoded object, built from the fields as they are at the call.
     */
    byte[] toBytes();
}
