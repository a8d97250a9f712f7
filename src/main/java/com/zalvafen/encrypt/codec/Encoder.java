/*
 * Generic encoding contract that reports failure through EncoderException.
 */
package com.zalvafen.encrypt.codec;

public abstract interface Encoder
{
  public abstract Object encode(Object object)
    throws EncoderException;
}
