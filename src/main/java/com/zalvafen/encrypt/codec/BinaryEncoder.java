/*
 * Byte-array form of Encoder: encode maps raw bytes to bytes.
 */
package com.zalvafen.encrypt.codec;

public abstract interface BinaryEncoder
  extends Encoder
{
  public abstract byte[] encode(byte[] bytes)
    throws EncoderException;
}
