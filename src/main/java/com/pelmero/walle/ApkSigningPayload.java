package com.pelmero.walle;

import java.nio.ByteBuffer;

/**
 * One id-value pair of the APK Signing Block.
 */
class ApkSigningPayload {
  final int id;
  /**
   * The bytes from position to limit are written, and the position is not moved.
   */
  final ByteBuffer value;

  ApkSigningPayload(int id, ByteBuffer value) {
    this.id = id;
    this.value = value;
  }
}
