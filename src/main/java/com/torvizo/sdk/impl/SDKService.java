/*
 * Background service that links the host app to a remote-control peer. Each start intent either
 * binds a remote service over Messenger, when Utils.isWukongRemoteInstalled returns true, or
 * configures the UdpServer singleton with a device name. Foreground and background transitions,
 * tracked through activity lifecycle callbacks or by polling on older platforms, send register
 * (2115) and unregister (2116) messages over the outgoing messenger stored in VideoControlClient.
 * Incoming key, pointer and video messages become injected KeyEvents and MotionEvents on a
 * two-thread executor, or VideoControlCallback calls. handleStartIntent must run before key or
 * pointer messages arrive, since it creates the executor and Instrumentation they use.
 */
package com.torvizo.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torvizo.sdk.util.L;
import com.torvizo.sdk.util.Utils;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKService extends Service {
    /**
     * Static, so it is shared by all instances and replaced with a new Utils.randomString(8) value
     * each time the service is constructed; every remote service intent built here carries it.
     */
    public static String sToken;
    private UdpServer mUdpServer;
    /**
     * Flags from the latest start intent that carried a non-zero value; sent as arg1 of the
     * register message.
     */
    private int mSupportFlags;
    private ExecutorService mExecutor;
    private Instrumentation mInstrumentation;
    /**
     * Given to the remote side as replyTo, so its replies reach IncomingCallback through a Handler
     * created in onCreate on the main thread.
     */
    private Messenger mIncomingMessenger;

    public SDKService() {
        sToken = Utils.randomString(8);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed in onCreate, once per service instance, which the platform runs before any
        // onStartCommand.
        startLifeCicleMonitor();
        IncomingCallback incomingCallback = new IncomingCallback();
        mIncomingMessenger = new Messenger(new Handler(incomingCallback));
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The platform may pass a null intent when it restarts the service; nothing is
        // reconfigured then and super's return value is kept.
        if (intent != null) {
            int supportFlags = intent.getIntExtra("supportflags", 0);
            if (supportFlags != 0) {
                mSupportFlags = supportFlags;
            }
            handleStartIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mUdpServer != null) {
            mUdpServer.stop();
        }
        super.onDestroy();
    }

    /**
     * Runs for every start intent, so repeats must be harmless: it binds only while no outgoing
     * messenger is held and creates the executor and Instrumentation only once, while the
     * UdpServer branch reapplies context and device name each time.
     */
    public void handleStartIntent(Intent intent) {
        if (Utils.isWukongRemoteInstalled(this)) {
            //start service to ensure the service is running
            L.v("service start");
            Intent i = Utils.getRemoteServiceIntent(this, sToken);
            try {
                startService(i);
            } catch (Exception ignore) {
            }
            // Skipping the bind while a messenger is held avoids a second connection per repeated
            // start; after onServiceDisconnected clears it, the next start binds again.
            if (VideoControlClient.getInstance().outgoingMessenger == null) {
                //bind service
                i = Utils.getRemoteServiceIntent(this, sToken);
                L.v("binding remote service");
                try {
                    bindService(i, mConnection, BIND_AUTO_CREATE);
                } catch (Exception ignore) {
                    L.e(ignore, "bind service failed");
                }
            }
        } else {
            mUdpServer = UdpServer.getInstance();
            mUdpServer.setContext(this);
            String deviceName = intent.getStringExtra("devicename");
            // A missing or empty name falls back to a fixed default label.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "智能电视";
            }
            mUdpServer.setDeviceName(deviceName);
        }
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(2);
        }
        if (mInstrumentation == null) {
            mInstrumentation = new Instrumentation();
        }
    }

    /**
     * Decides foreground versus background for the whole app and keeps
     * VideoControlClient.currentAppIsForeground in step, calling onEnterForeground or
     * onEnterBackground only on a change.
     */
    private void startLifeCicleMonitor() {
        final Handler delayCheckHandler = new Handler();
        final Runnable delayCheckRunnable = new Runnable() {
            @Override
            public void run() {
                L.v("app entered background");
                onEnterBackground();
                VideoControlClient.getInstance().currentAppIsForeground = false;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Cancelling the pending check first means a quick switch between this app's
                    // activities never reaches onEnterBackground.
                    delayCheckHandler.removeCallbacks(delayCheckRunnable);
                    // Only a false-to-true change registers, so resuming a second activity while
                    // already foreground sends no extra 2115 message.
                    if (!VideoControlClient.getInstance().currentAppIsForeground) {
                        L.v("app entered foreground");
                        onEnterForeground();
                    }
                    VideoControlClient.getInstance().currentAppIsForeground = true;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Example: activity A pauses at t=0 and B resumes at t=200 ms, so the check is
                    // cancelled; if nothing resumes by t=500 ms the runnable marks the app
                    // background.
                    delayCheckHandler.postDelayed(delayCheckRunnable, 500);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        } else {
            final Handler pollHandler = new Handler();
            final Runnable pollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Comparing with the previous reading makes each change fire once; readings
                    // false, true, true, false give one register and one unregister.
                    boolean lastCheck = VideoControlClient.getInstance().currentAppIsForeground;
                    VideoControlClient.getInstance().currentAppIsForeground = Utils.isThisProcessForeground(SDKService.this);
                    if (VideoControlClient.getInstance().currentAppIsForeground && !lastCheck) {
                        L.v("app entered foreground");
                        onEnterForeground();
                    }
                    if (lastCheck && !VideoControlClient.getInstance().currentAppIsForeground) {
                        L.v("app entered background");
                        onEnterBackground();
                    }
                    // Re-posting itself keeps the poll running at a one-second interval.
                    pollHandler.postDelayed(this, 1000);
                }
            };
            pollHandler.postDelayed(pollRunnable, 1000);
        }
    }

    /**
     * Stores the bound messenger in the shared VideoControlClient and registers at once, without
     * checking currentAppIsForeground.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoControlClient.getInstance().outgoingMessenger = new Messenger(service);
            onEnterForeground();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the messenger cleared, onEnterForeground and onEnterBackground send nothing,
            // and the next start intent binds again.
            VideoControlClient.getInstance().outgoingMessenger = null;
        }
    };

    /**
     * Sends 2115 with replyTo set to this service's incoming messenger, arg1 the support flags and
     * arg2 this process's uid; with no bound messenger nothing is sent, and a RemoteException is
     * only logged.
     */
    private void onEnterForeground() {
        if (VideoControlClient.getInstance().outgoingMessenger != null) {
            L.v("registering self to remote service");
            try {
                Message msg = Message.obtain(null, 2115);
                msg.replyTo = mIncomingMessenger;
                msg.arg1 = mSupportFlags;
                msg.arg2 = android.os.Process.myUid();
                VideoControlClient.getInstance().outgoingMessenger.send(msg);
            } catch (RemoteException e) {
                L.e(e, "send message failed");
            }
        }
    }

    /**
     * Stops video state through VideoControlClient before sending 2116 with the uid in arg1; with
     * no messenger neither happens.
     */
    private void onEnterBackground() {
        if (VideoControlClient.getInstance().outgoingMessenger != null) {
            VideoControlClient.getInstance().onVideoStopped();
            L.v("unregistering self to remote service");
            try {
                Message msg = Message.obtain(null, 2116);
                msg.arg1 = android.os.Process.myUid();
                VideoControlClient.getInstance().outgoingMessenger.send(msg);
            } catch (RemoteException e) {
                L.e(e, "send message failed");
            }
        }
    }

    /**
     * Dispatches on msg.what; returning false for any other value lets the Handler fall back to
     * its own handleMessage.
     */
    private class IncomingCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case 2081: {
                    L.v("received control key : %d", msg.arg1);
                    handlerControlMsg(msg.arg1, msg.arg2);
                    break;
                }
                case 2089: {
                    L.v("received pointer key : %d. %d", msg.arg1, msg.arg2);
                    handlePointerMsg(msg.arg1, msg.arg2);
                    break;
                }
                case 2117: {
                    L.v("received video control : %d,%d", msg.arg1, msg.arg2);
                    handleVideoMsg(msg);
                    break;
                }
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

        private void handleVideoMsg(Message msg) {
            // Video messages are dropped unless a callback is registered and the app is
            // foreground; arg1 selects the action and arg2 carries its value, e.g. arg1 10502 with
            // arg2 30000 calls onSeek(30000). Unknown arg1 values do nothing.
            if (VideoControlClient.getInstance().hasCallback() && VideoControlClient.getInstance().currentAppIsForeground) {
                VideoControlCallback cb = VideoControlClient.getInstance().getCallback();
                switch (msg.arg1) {
                    case 10500:
                        cb.onPlay();
                        break;
                    case 10501:
                        cb.onPause();
                        break;
                    case 10502:
                        cb.onSeek(msg.arg2);
                        break;
                    case 10503:
                        cb.onVolumeChange(msg.arg2);
                        break;
                    case 10504:
                        cb.onEpisodeSelect(msg.arg2);
                        break;
                    case 10505:
                        // arg2 holds a resolution flag that VideoInfo.RESOLUTION.fromFlag maps to
                        // the enum passed on.
                        VideoInfo.RESOLUTION res = VideoInfo.RESOLUTION.fromFlag(msg.arg2);
                        cb.onResolutionChange(res);
                        break;
                    default:

                        break;
                }
            }
        }

        /**
         * arg2 0 gives a full press, down then up 50 ms later, run on the executor because
         * Instrumentation.sendKeySync cannot be called from the main thread; injection failures
         * are ignored.
         */
        private void handlerControlMsg(int arg1, int arg2) {
            final int keycode = arg1;
            //a non-zero arg2 is a long-press action
            if (arg2 == 0) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
                            Thread.sleep(50);
                            mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keycode));
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                handlerLongPressMsg(arg1, arg2);
            }
        }

        /**
         * Injects a tap at x = arg1, y = arg2 as a down then an up event on the executor; both
         * events are recycled whether or not injection succeeds.
         */
        private void handlePointerMsg(int arg1, int arg2) {
            final int x = arg1;
            final int y = arg2;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
                    final MotionEvent me2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
                    try {
                        mInstrumentation.sendPointerSync(me);
                        mInstrumentation.sendPointerSync(me2);
                    } catch (Exception ignore) {
                    }
                    me.recycle();
                    me2.recycle();
                }
            });
        }

        /**
         * arg2 1 sends only ACTION_DOWN and any other non-zero value only ACTION_UP, so a held key
         * is a message with 1 followed later by one with another value.
         */
        private void handlerLongPressMsg(int arg1, final int arg2) {
            final int keycode = arg1;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (arg2 == 1) {
                            mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
                        } else {
                            mInstrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keycode));
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
