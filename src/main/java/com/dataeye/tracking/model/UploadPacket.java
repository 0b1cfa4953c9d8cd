/*
 * Writes an upload's app and device fields, common params and events into one byte array, and
 * reads such an array back into a packet. toBytes and fromBytes must keep the same field order,
 * because nothing in the bytes names a field. The private helpers encode each string and map so
 * that null survives the round trip as -1. Maps are written sorted by key, so equal packets give
 * equal bytes, but they come back as unordered HashMaps.
 */
package com.dataeye.tracking.model;

import com.dataeye.tracking.codec.BinarySerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What one upload sends: the app and device, the common params and the events.
 * Bytes: magic "DCT1", int version, then the fields; a string is an int length (-1 for null)
 * and its UTF-8 bytes, a map an int count (-1 for null) and its pairs sorted by key.
 */
public class UploadPacket implements BinarySerializable {
    private static final int MAGIC = 0x44435431; // "DCT1"
    private static final int VERSION = 1;

    public String appId;
    public String channelId;
    public String appVersion;
    public String sdkVersion;
    public String deviceId;
    public Map<String, String> params;
    public List<EventRecord> events;

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(MAGIC);
            out.writeInt(VERSION);
            writeString(out, appId);
            writeString(out, channelId);
            writeString(out, appVersion);
            writeString(out, sdkVersion);
            writeString(out, deviceId);
            writeMap(out, params);
            // A null event list is written as -1 and an empty one as 0, so fromBytes can tell them
            // apart; each event follows as name, start, end, params, the order fromBytes reads.
            out.writeInt(events == null ? -1 : events.size());
            if (events != null) {
                for (EventRecord event : events) {
                    writeString(out, event.name);
                    out.writeInt(event.startTime);
                    out.writeInt(event.endTime);
                    writeMap(out, event.params);
                }
            }
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not fail with IOException, so the checked
            // exception is wrapped rather than declared.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static UploadPacket fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // The || short-circuits, so after a wrong magic the version int is not read; any version
        // other than 1, later ones included, is rejected.
        if (in.readInt() != MAGIC || in.readInt() != VERSION) {
            throw new IOException("Not an upload packet");
        }
        UploadPacket packet = new UploadPacket();
        packet.appId = readString(in);
        packet.channelId = readString(in);
        packet.appVersion = readString(in);
        packet.sdkVersion = readString(in);
        packet.deviceId = readString(in);
        packet.params = readMap(in);
        int count = in.readInt();
        // A count of -1 leaves events null, matching what toBytes wrote for a null list.
        if (count >= 0) {
            packet.events = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                EventRecord event = new EventRecord();
                event.name = readString(in);
                event.startTime = in.readInt();
                event.endTime = in.readInt();
                event.params = readMap(in);
                packet.events.add(event);
            }
        }
        return packet;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        // The length written is the UTF-8 byte count, not the char count: "é" is 1 char but 2
        // bytes, so 2 is written.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] b = new byte[length];
        // readFully throws EOFException when the data ends before length bytes, so a truncated
        // packet fails instead of giving a short string.
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeMap(DataOutputStream out, Map<String, String> map) throws IOException {
        if (map == null) {
            out.writeInt(-1);
            return;
        }
        // The TreeMap copy orders pairs by key; a null key makes it throw.
        TreeMap<String, String> sorted = new TreeMap<>(map);
        out.writeInt(sorted.size());
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            writeString(out, entry.getKey());
            writeString(out, entry.getValue());
        }
    }

    private static Map<String, String> readMap(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // The key is read before the value because Java evaluates arguments left to right; a
            // repeated key keeps the last value.
            map.put(readString(in), readString(in));
        }
        return map;
    }
}
