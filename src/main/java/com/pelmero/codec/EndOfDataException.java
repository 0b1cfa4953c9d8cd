/*
 * Signals that input has run out; CharacterDecoder.decode catches it to leave its loop and call
 * finishDecoding.
 */
package com.pelmero.codec;

import java.io.IOException;

/**
 * 输入数据已读完，抛出后结束解码。
 */
public class EndOfDataException extends IOException {
    public EndOfDataException () {
    super();
  }
}
