package com.pelmero.walle;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an APK Signing Block: uint64 size, the pairs (uint64 length, uint32 id, value),
 * uint64 size again and the 16-byte magic "APK Sig Block 42". The size counts everything after
 * the first size field.
 */
class ApkSigningBlock {
  private final List<ApkSigningPayload> payloads = new ArrayList<>();

  void addPayload(ApkSigningPayload payload) {
    payloads.add(payload);
  }

  /**
   * Writes the block at the output's current position and returns its size field, that is the
   * number of bytes written less 8.
   */
  long writeApkSigningBlock(DataOutput dataOutput) throws IOException {
    // 8 for the closing size field plus 16 for the magic. The leading size field is not counted.
    long size = 8 + 16;
    for (ApkSigningPayload payload : payloads) {
      // Each pair is an 8-byte length, a 4-byte id and the value. For example, one 20-byte value
      // gives size 56 and 64 bytes written.
      size += 8 + 4 + payload.value.remaining();
    }
    ByteBuffer block = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
    block.putLong(size);
    for (ApkSigningPayload payload : payloads) {
      // duplicate() leaves the payload's position untouched, so the block can be written again.
      ByteBuffer value = payload.value.duplicate();
      // A pair's length counts the id and the value, not the length field itself.
      block.putLong(4 + value.remaining());
      block.putInt(payload.id);
      block.put(value);
    }
    block.putLong(size);
    block.putLong(ApkUtil.APK_SIG_BLOCK_MAGIC_LO);
    block.putLong(ApkUtil.APK_SIG_BLOCK_MAGIC_HI);
    dataOutput.write(block.array());
    return size;
  }
}
