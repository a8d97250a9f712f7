package com.torvizo.sdk.impl;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.torvizo.sdk.util.L;
import com.torvizo.sdk.video.VideoControlCallback;

/**
 * The app's side of video control: holds the app's callback and tells the
 * remote (its service through outgoingMessenger, else the phone that talks
 * to the UDP server) when a video starts or stops.
 */
public class VideoControlClient {
    static final int MSG_VIDEO_STARTED = 2118;
    static final int MSG_VIDEO_STOPPED = 2119;

    private static VideoControlClient sInstance;

    public Messenger outgoingMessenger;
    public boolean currentAppIsForeground;
    private VideoControlCallback mCallback;

    public static synchronized VideoControlClient getInstance() {
        if (sInstance == null) {
            sInstance = new VideoControlClient();
        }
        return sInstance;
    }

    public void setCallback(VideoControlCallback callback) {
        mCallback = callback;
    }

    public VideoControlCallback getCallback() {
        return mCallback;
    }

    public boolean hasCallback() {
        return mCallback != null;
    }

    public void onVideoStarted() {
        notifyRemote(MSG_VIDEO_STARTED);
    }

    public void onVideoStopped() {
        notifyRemote(MSG_VIDEO_STOPPED);
    }

    private void notifyRemote(int what) {
        if (outgoingMessenger != null) {
            try {
                Message msg = Message.obtain(null, what);
                msg.arg1 = android.os.Process.myUid();
                outgoingMessenger.send(msg);
            } catch (RemoteException e) {
                L.e(e, "send message failed");
            }
        } else {
            UdpServer.notifyClient(what);
        }
    }
}
