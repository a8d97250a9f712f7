/*
 * The first getInstance call binds the UDP port and starts a thread running run. run parses each
 * datagram and passes it to handle only after setContext and setDeviceName have been called.
 * handle records the sender as the current client, answers discovery on the receive thread and
 * injects keys. It posts video control to the main thread, and that reply goes out through the
 * single-thread sender. Messages come from the UdpMsg pool and are recycled once handled or sent,
 * and stop closes the socket, which ends the receive loop.
 */
package com.torvizo.sdk.impl;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.torvizo.sdk.util.L;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Used when the remote's service app is not installed: phones on the network
 * talk to the app directly in UdpMsg datagrams on PORT. A discovery is
 * answered with the device name, keys are injected into the app, video
 * control goes to the app's callback and is answered with its VideoInfo, and
 * the last phone heard is told when a video starts or stops.
 */
public class UdpServer implements Runnable {
    public static final int PORT = 12305;

    static final int OP_DISCOVER = 2080;
    static final int OP_KEY = 2081;
    static final int OP_VIDEO_CONTROL = 2117;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Guarded by the UdpServer.class lock, which both static synchronized methods and stop take.
     */
    private static UdpServer sInstance;

    private final DatagramSocket mSocket;
    /**
     * A single thread sends queued replies and notifications in the order given, off the caller's
     * thread, for example the main thread in the video-control path.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private final Instrumentation mInstrumentation = new Instrumentation();
    private volatile Handler mMainHandler;
    private volatile String mDeviceName;
    /**
     * The last sender of a handled datagram; notifyClient sends to it, and it stays null until a
     * datagram arrives.
     */
    private volatile InetAddress mClientAddress;
    private volatile int mClientPort;

    public static synchronized UdpServer getInstance() {
        if (sInstance == null) {
            try {
                sInstance = new UdpServer(new DatagramSocket(PORT));
            } catch (SocketException e) {
                // The assignment is skipped when binding fails, so a later call tries to bind
                // again.
                throw new IllegalStateException("udp port " + PORT + " in use", e);
            }
            new Thread(sInstance, "UdpServer").start();
        }
        return sInstance;
    }

    /**
     * Sends a message with no payload and the given operation to the last client. It does nothing
     * when no server exists or no phone has been heard from yet.
     */
    static synchronized void notifyClient(int operation) {
        if (sInstance != null && sInstance.mClientAddress != null) {
            UdpMsg msg = UdpMsg.obtain(sInstance.mClientAddress, sInstance.mClientPort);
            msg.setOperation(operation);
            sInstance.sendLater(msg);
        }
    }

    private UdpServer(DatagramSocket socket) {
        mSocket = socket;
    }

    public void setContext(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void stop() {
        synchronized (UdpServer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        // Closing the socket makes the blocked receive throw, which ends the run loop; a later
        // getInstance call builds a new server.
        mSocket.close();
        mSender.shutdown();
    }

    @Override
    public void run() {
        // Holds the largest payload plus 24 more bytes; a longer datagram is cut to the buffer's
        // size.
        byte[] buffer = new byte[UdpMsg.MAX_PAYLOAD_LENGTH + 6 * 4];
        while (!mSocket.isClosed()) {
            // A fresh packet is made each time, because receive shrinks a packet's length to the
            // size of the last datagram.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(packet);
            } catch (IOException e) {
                break;
            }
            UdpMsg msg;
            try {
                // The copy trims to the bytes actually received, so the parser never sees older
                // data left in the shared buffer.
                msg = UdpMsg.fromByteArray(packet.getAddress(), packet.getPort(),
                        Arrays.copyOf(buffer, packet.getLength()));
            } catch (RuntimeException e) {
                msg = null;
            }
            // until the service has handed over its context and name, a datagram is dropped (phones ask again)
            if (msg != null && mMainHandler != null && mDeviceName != null) {
                handle(msg);
            }
        }
        L.v("udp server stopped");
    }

    private void handle(final UdpMsg msg) {
        // Every handled datagram, whatever its operation, makes its sender the client.
        mClientAddress = msg.fromOrToAddress;
        mClientPort = msg.port;
        switch (msg.operation) {
            case OP_DISCOVER: {
                UdpMsg reply = UdpMsg.obtain(msg.fromOrToAddress, msg.port);
                reply.setOperation(OP_DISCOVER);
                reply.setPayload(mDeviceName.getBytes(UTF8));
                send(reply);
                break;
            }
            case OP_KEY:
                L.v("received control key : %d", msg.param1);
                injectKey(msg.param1, msg.param2);
                break;
            case OP_VIDEO_CONTROL: {
                // The reply is obtained here but filled and sent later from the main thread; it
                // goes out without a payload when controlVideo returns null.
                final UdpMsg reply = UdpMsg.obtain(msg.fromOrToAddress, msg.port);
                reply.setOperation(OP_VIDEO_CONTROL);
                final int control = msg.param1;
                final int value = msg.param2;
                //the callback works on the app's views: call it on the main thread
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoInfo info = controlVideo(control, value);
                        if (info != null) {
                            reply.setPayload(new Gson().toJson(info).getBytes(UTF8));
                        }
                        sendLater(reply);
                    }
                });
                break;
            }
            default:
                break;
        }
        // The posted Runnable has already copied param1 and param2 into locals, so recycling the
        // incoming message here does not change them.
        msg.recycle();
    }

    /**
     * Without a registered callback, no control is applied and null is returned; an unknown
     * control code still returns the current info.
     */
    private VideoInfo controlVideo(int control, int value) {
        VideoControlCallback cb = VideoControlClient.getInstance().getCallback();
        if (cb == null) {
            return null;
        }
        switch (control) {
            case 10500:
                cb.onPlay();
                break;
            case 10501:
                cb.onPause();
                break;
            case 10502:
                cb.onSeek(value);
                break;
            case 10503:
                cb.onVolumeChange(value);
                break;
            case 10504:
                cb.onEpisodeSelect(value);
                break;
            case 10505:
                cb.onResolutionChange(VideoInfo.RESOLUTION.fromFlag(value));
                break;
            default:
                break;
        }
        // Requested after the control call, so the reply carries whatever the callback reports at
        // that point.
        return cb.onCurrentVideoInfoRequest();
    }

    //a non-zero action is a long press: 1 presses the key down, another value lets it up
    private void injectKey(int keycode, int action) {
        // Action 0 sends down, waits 50 ms and sends up, which makes a tap; if sending down fails,
        // the up is never sent.
        try {
            if (action == 0 || action == 1) {
                mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
            }
            if (action == 0) {
                Thread.sleep(50);
            }
            if (action != 1) {
                mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keycode));
            }
        } catch (Exception e) {
            L.e(e, "inject key failed");
        }
    }

    private void sendLater(final UdpMsg msg) {
        if (mSender.isShutdown()) {
            return;
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                send(msg);
            }
        });
    }

    private void send(UdpMsg msg) {
        byte[] data = msg.toByteArray();
        try {
            mSocket.send(new DatagramPacket(data, data.length, msg.fromOrToAddress, msg.port));
        } catch (IOException e) {
            L.e(e, "udp send failed");
        }
        // The message goes back to the pool even when sending failed, so callers must not use it
        // after send or sendLater.
        msg.recycle();
    }
}
