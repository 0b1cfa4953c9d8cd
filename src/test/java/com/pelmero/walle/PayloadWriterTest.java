/*
 * Checks `PayloadWriter` against hand-built APK files: a one-entry zip with an optional APK
 * Signing Block spliced in before its central directory. Payloads written under the channel ID
 * must be readable back through `ChannelReader` and through `WalleChannelReader` via the context's
 * source dir. They must be replaceable and removable, and the zip must stay readable after each
 * step. Files lacking a v2 signature pair must be refused and left byte-for-byte unchanged. The
 * layout test checks the exact offsets of the rewritten signing block.
 */
package com.pelmero.walle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayloadWriterTest {
    /**
     * The APK Signature Scheme v2 block ID, which the writer looks for before adding a pair.
     */
    private static final int V2_ID = 0x7109871a;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A zip with one entry and, when pairs are given, an APK Signing Block before its central directory. */
    private File apk(int... ids) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
        }
        ByteBuffer bytes = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment the end-of-central-directory record is the last 22 bytes.
        int eocd = bytes.capacity() - 22;
        // The central directory offset is stored 16 bytes into that record.
        int cd = bytes.getInt(eocd + 16);
        // An 8-byte leading size, then 15 bytes per pair (8-byte length, 4-byte ID, 3-byte value),
        // then an 8-byte trailing size and a 16-byte magic.
        ByteBuffer block = ByteBuffer.allocate(8 + ids.length * 15 + 24).order(ByteOrder.LITTLE_ENDIAN);
        // The size field counts every byte after itself, so it is the block's capacity minus 8.
        block.putLong(block.capacity() - 8);
        for (int id : ids) {
            // A pair length of 7 covers the 4-byte ID plus the 3-byte "sig" value.
            block.putLong(7).putInt(id).put("sig".getBytes());
        }
        block.putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes());
        if (ids.length > 0) {
            // The block is inserted before the central directory, so the stored directory offset
            // moves forward by the block's size.
            bytes.putInt(eocd + 16, cd + block.capacity());
        }
        File file = tmp.newFile();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Writes entry data up to the directory, then the block (if any), then the directory
            // and end record unchanged.
            out.write(bytes.array(), 0, cd);
            if (ids.length > 0) {
                out.write(block.array());
            }
            out.write(bytes.array(), cd, bytes.capacity() - cd);
        }
        return file;
    }

    private static void assertValidZip(File file) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            assertArrayEquals("dex".getBytes(), zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes());
        }
    }

    @Test
    public void writesTheChannelThatTheReaderReads() throws Exception {
        File file = apk(V2_ID);
        Context context = RuntimeEnvironment.getApplication();
        // Points the application at the test file, so `WalleChannelReader` reads this APK.
        context.getApplicationInfo().sourceDir = file.getPath();
        assertNull(ChannelReader.get(file));
        // With no channel pair, the context-level reader falls back to "unknown".
        assertEquals("unknown", WalleChannelReader.getChannel(context));

        PayloadWriter.put(file, ChannelReader.CHANNEL_BLOCK_ID, "{\"channel\":\"huawei\",\"agent\":\"渠道1\"}");
        assertEquals("huawei", WalleChannelReader.getChannel(context));
        assertEquals("渠道1", WalleChannelReader.get(context, "agent"));
        assertValidZip(file);

        Map<Integer, ByteBuffer> values = new HashMap<>();
        values.put(ChannelReader.CHANNEL_BLOCK_ID, ByteBuffer.wrap("{\"channel\":\"xiaomi\"}".getBytes(StandardCharsets.UTF_8)));
        values.put(0x12345678, ByteBuffer.wrap(new byte[]{1, 2, 3}));
        // The key "agent" disappears afterwards, so the new channel JSON replaces the earlier
        // value instead of merging with it. A second, unrelated ID is written alongside it.
        PayloadWriter.putAll(file, values, true);
        assertEquals("xiaomi", ChannelReader.get(file).getChannel());
        assertNull(ChannelReader.getMap(file).get("agent"));
        assertValidZip(file);

        // After removal the map is null and the channel reads as "unknown" again.
        PayloadWriter.remove(file, ChannelReader.CHANNEL_BLOCK_ID);
        assertNull(ChannelReader.getMap(file));
        assertEquals("unknown", WalleChannelReader.getChannel(context));
        assertValidZip(file);
    }

    @Test
    public void refusesAFileWithoutV2Block() throws Exception {
        // One signing block that has a pair but no v2 ID, and one file with no signing block at
        // all.
        for (File file : new File[]{apk(0x12345678), apk()}) {
            byte[] before = Files.readAllBytes(file.toPath());
            assertThrows(IOException.class, () -> PayloadWriter.put(file, ChannelReader.CHANNEL_BLOCK_ID, "{\"channel\":\"a\"}"));
            // A refused write must leave every byte of the file as it was.
            assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void signingBlockLayout() throws Exception {
        File file = apk(V2_ID);
        // The directory offset sits 6 bytes before the end, so subtracting the original block size
        // of 8 + 15 + 24 = 47 gives the block's start, which the write keeps.
        int blockOffset = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN)
                .getInt((int) file.length() - 6) - 8 - 15 - 24;
        PayloadWriter.put(file, ChannelReader.CHANNEL_BLOCK_ID, "{\"channel\":\"c\"}");

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int cd = b.getInt(b.capacity() - 6);
        long size = b.getLong(blockOffset);
        // size counts all after the first size field: two pairs, the second size and the magic
        assertEquals(15 + 8 + 4 + 15 + 8 + 16, size);
        // The block ends exactly where the rewritten central directory begins.
        assertEquals(blockOffset + size + 8, cd);
        // The trailing size copy sits 24 bytes before the directory, ahead of the 16-byte magic.
        assertEquals(size, b.getLong(cd - 24));
        byte[] magic = new byte[16];
        b.position(cd - 16);
        b.get(magic);
        assertEquals("APK Sig Block 42", new String(magic, StandardCharsets.US_ASCII));
        // pairs in order: uint64 length (4 + value), uint32 id, value
        assertEquals(7, b.getLong(blockOffset + 8));
        assertEquals(V2_ID, b.getInt(blockOffset + 16));
        // The second pair starts at 8 + 15 = 23 and its length is the ID plus the value.
        assertEquals(4 + 15, b.getLong(blockOffset + 23));
        assertEquals(ChannelReader.CHANNEL_BLOCK_ID, b.getInt(blockOffset + 31));
        // The standard zip local file header signature stays at offset 0, and the central
        // directory header signature sits at the updated offset.
        assertEquals(0x04034b50, b.getInt(0));
        assertEquals(0x02014b50, b.getInt(cd));
    }
}
