/*
 * Generic decoding contract that reports failure through DecoderException.
 */
package com.zalvafen.encrypt.codec;

public abstract interface Decoder
{
  public abstract Object decode(Object object)
    throws DecoderException;
}
