/*
 * Byte-array form of Decoder: decode maps raw bytes to bytes.
 */
package com.zalvafen.encrypt.codec;

public abstract interface BinaryDecoder
  extends Decoder
{
  public abstract byte[] decode(byte[] bytes)
    throws DecoderException;
}
