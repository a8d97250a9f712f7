package com.zalvafen.encrypt.codec;

/**
 * Thrown by an Encoder when its input cannot be encoded.
 */
public class EncoderException extends Exception {
}
