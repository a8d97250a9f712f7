/*
 * Fixed-layout datagram message with a small free-list pool. The wire form is six big-endian ints
 * (two magic values, operation, param1, param2, payload length) followed by the payload, 24 +
 * payloadLength bytes; toByteArray writes it and fromByteArray reads it back, returning null when
 * either magic differs. obtain reuses a pooled instance or allocates one, and recycle clears it
 * and returns it to a pool of at most 50, after which the caller must not touch it.
 */
package com.torvizo.sdk.impl;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public class UdpMsg {
    static final int magic1 = 47123;
    static final int magic2 = 20120222;
    /**
     * Payload lengths read from the wire are copied only when above 0 and below this value; any
     * other length is treated as no payload.
     */
    static final int MAX_PAYLOAD_LENGTH = 1024;

    /**
     * Source address for parsed messages and destination for outgoing ones; cleared on recycle.
     */
    InetAddress fromOrToAddress;
    int port;

    int operation;
    int param1;
    int param2;
    int payloadLength;
    byte[] payload;

    //message pool for reuse
    private static final Object sPoolSync = new Object();
    /**
     * Head of a singly linked free list threaded through next and guarded by sPoolSync.
     */
    private static UdpMsg sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 50;

    UdpMsg next;

    /**
     * Pops the list head under the lock, or allocates once the lock is released when the pool is
     * empty.
     */
    public static UdpMsg obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                UdpMsg m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new UdpMsg();
    }

    public static UdpMsg obtain(InetAddress address, int port) {
        UdpMsg msg = UdpMsg.obtain();
        msg.fromOrToAddress = address;
        msg.port = port;
        return msg;
    }

    /**
     * Wraps the array without copying and reads ints in wire order; an array shorter than 8 bytes
     * makes getInt throw BufferUnderflowException.
     */
    public static UdpMsg fromByteArray(InetAddress fromOrToAddress, int port, byte[] array) {
        UdpMsg msg = UdpMsg.obtain();
        msg.fromOrToAddress = fromOrToAddress;
        msg.port = port;

        ByteBuffer input = ByteBuffer.wrap(array);
        int m1 = input.getInt();
        int m2 = input.getInt();
        //if wrong magic, msg is no use
        if (m1 != magic1 || m2 != magic2) {
            msg = null;
        } else {
            msg.operation = input.getInt();
            msg.param1 = input.getInt();
            msg.param2 = input.getInt();
            msg.payloadLength = input.getInt();
            // Example: a length of 1500 or -4 is stored as 0 and the rest of the array is ignored;
            // a length of 100 with fewer than 100 bytes left makes get throw.
            if (msg.payloadLength > 0 && msg.payloadLength < MAX_PAYLOAD_LENGTH) {
                msg.payload = new byte[msg.payloadLength];
                input.get(msg.payload, 0, msg.payloadLength);
            } else {
                msg.payloadLength = 0;
            }
        }

        return msg;
    }

    public UdpMsg() {
        operation = param1 = param2 = payloadLength = 0;
        payload = null;
    }

    public UdpMsg(InetAddress address, int port) {
        fromOrToAddress = address;
        this.port = port;
        operation = param1 = param2 = payloadLength = 0;
        payload = null;
    }

    public byte[] toByteArray() {
        // Size is the 24-byte header plus payloadLength, e.g. a 10-byte payload gives 34 bytes;
        // setPayload keeps payloadLength equal to the array length.
        ByteBuffer output = ByteBuffer.allocate(6 * 4 + payloadLength);
        output.putInt(magic1);
        output.putInt(magic2);
        output.putInt(operation);
        output.putInt(param1);
        output.putInt(param2);
        output.putInt(payloadLength);

        if (payloadLength > 0) {
            output.put(payload, 0, payloadLength);
        }
        // The buffer is sized exactly, so its backing array is the complete message.
        final byte[] array = output.array();
        return array;
    }

    /**
     * Fields are cleared first so a pooled instance carries no old address or payload; when the
     * pool already holds 50 the instance is just left for the garbage collector.
     */
    public void recycle() {
        clearForRecycle();

        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    void clearForRecycle() {
        fromOrToAddress = null;
        port = 0;
        operation = 0;
        param1 = 0;
        param2 = 0;
        payloadLength = 0;
        payload = null;
    }

    // getter
    public InetAddress getFromOrToAddress() {
        return fromOrToAddress;
    }

    public int getPort() {
        return port;
    }

    public int getOperation() {
        return operation;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    // setter

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    /**
     * Length always follows the array, so toByteArray never reads past it; the array is stored by
     * reference.
     */
    public void setPayload(byte[] payload) {
        if (payload == null) {
            payloadLength = 0;
            this.payload = null;
        } else {
            payloadLength = payload.length;
            this.payload = payload;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("from:").append(fromOrToAddress).append(":").append(port).append("\n")
                .append("operation:").append(operation).append("\n")
                .append("param1:").append(param1).append("\n")
                .append("param2:").append(param2).append("\n");

        return sb.toString();
    }
}
