/*
 * Keeps a session logged in through a state machine that runs on one background HandlerThread.
 * start() creates the worker and posts a login message, and every later step (login, retry,
 * heartbeat, logout, network loss and recovery) is a message handled by MyHandler. MyHandler calls
 * the LoginExecutor and moves mState according to the RES_ code it returns. Consecutive RETRY
 * results are counted against the relogin and beat thresholds, and after each message the monitors
 * hear of any state change and error. The worker quits once the state is IDLE or ERROR, so
 * setExecutor must come before start(), and running again needs a new start().
 */
package com.zalvafen.tv189.comlib.models;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * 登陆保持类
 * <p/>
 * 使用方法：<br>
 * 1、设置执行者{@link LoginExecutor}。方法的具体返回值可见接收结果。<br>
 * 2、设置延迟时间，单位为毫秒。不大于0时不执行定时心跳。<br>
 * 3、设置重复登陆次数。<br>
 * 4、设置心跳一场次数。<br>
 * 5、传入是否有网络连接的状态。若无网络连接则将进入NONET状态；<br>
 * 某网络上可恢复的网络变化通知发送给登陆类[{@link LoginKeeper#notifyNetState(boolean)}]， 以便登陆类可以及时向服务请求；<br>
 * 需要注意的是：<br>
 * 6、需要重新唤醒，只能调用重头登陆；<br>
 *
 */
public class LoginKeeper {
    /**
     * Error reasons given to onError and returned by getError. ERROR_CLEAR means no error, and
     * getError returns it whenever the state is not ERROR, because notifyError resets the reason.
     */
    public static final int   ERROR_LOGIN       = 0x30;
    public static final int   ERROR_LOGOUT      = 0x31;
    public static final int   ERROR_BEAT        = 0x32;
    public static final int   ERROR_RELOGIN     = 0x33;
    public static final int   ERROR_CLEAR       = 0x34;
    /**
     * Values held in mState. STATE_IDLE and STATE_ERROR are the only states in which the worker
     * thread is stopped.
     */
    public static final int   STATE_IDLE        = 0x20;
    public static final int   STATE_LOGIN       = 0x21;
    public static final int   STATE_RELOGIN     = 0x22;
    public static final int   STATE_ERROR       = 0x23;
    public static final int   STATE_NONET       = 0x24;

    /**
     * 登陆相关的操作
     *
     */
    public interface LoginExecutor {
        /**
         * 返回成功，会恢复已设置的连续登陆次数，并开启下一次定时器。
         */
        static final int RES_OK       = 0;
        /**
         * 返回重试，会增加已记录的重登陆次数，而后如未到设定的次数，会重新调用登陆；<br>
         * 到达设定次数不再登陆，而是进入ERROR_RELOGIN错误。<br>
         * 若未设置重登次数，则到即视为到达上限。
         */
        static final int RES_RETRY    = 1;
        /**
         * 返回错误，会进入ERROR错误状态，同时将退出错误并回归初始状态。<br>
         * 因各错误之间都有重新登陆的可能，故，需要重登陆时，应重入登陆操作。
         */
        static final int RES_ERROR    = 2;
        /**
         * 返回无网络，会进入NONET错误状态，并暂止所有操作；<br>
         * 此时，只有notifyNetState(true)和logout才能继续进行。notifyNetState(true)会继续启动重登陆。
         */
        static final int RES_NONET    = 3;

        /**
         * 登陆
         * <p/>
         * 用于登陆、重登操作
         *
         * @return 见{@link LoginExecutor}的定义
         */
        public int login();

        /**
         * 注销
         *
         * @return 见{@link LoginExecutor}的定义
         */
        public int logout();

        /**
         * 心跳
         *
         * @return 见{@link LoginExecutor}的定义
         */
        public int beat();
    }

    /**
     * Both callbacks run on the worker thread at the end of handleMessage. onStateChanged fires
     * only when the state differs from the one before the message, and onError fires only when the
     * state ends up ERROR.
     */
    public interface LoginMonitor {
        public void onStateChanged(int oldState, int nowState);

        public void onError(int error);
    }

    /**
     * Internal message codes. The 0x10 range keeps them apart from the 0x20 states and the 0x30
     * errors.
     */
    private static final int MSG_LOGIN    = 0x10;         // 登陆
    private static final int MSG_LOGOUT   = MSG_LOGIN + 1;// 注销
    private static final int MSG_BEAT     = MSG_LOGIN + 2;// 心跳
    private static final int MSG_LOSTNET  = MSG_LOGIN + 3;// 失去网络连接
    private static final int MSG_GOTNET   = MSG_LOGIN + 4;// 恢复network连接

    /**
     * Written on the worker thread once start() has run. Before that, the constructor's
     * startInternal() leaves it IDLE.
     */
    private int                  mState;
    private int                  mErrorReason;
    /**
     * Counts RETRY results from login in a row, compared using >. With a threshold of N, N+1
     * retrying logins lead to ERROR_RELOGIN; for N=0, a single RETRY is enough.
     */
    private int                  mReLoginTimes;
    private int                  mReLoginThreshold;
    /**
     * Counts RETRY results from beat in a row, using the same > rule. With a threshold of N, N+1
     * retrying beats switch to RELOGIN.
     */
    private int                  mReBeatTimes;
    private int                  mReBeatThreshold;
    /**
     * Heartbeat delay in milliseconds, -1 by default. When it is 0 or less, login() still posts
     * MSG_BEAT, Android runs a negative delay as 0, and beat() then does nothing, so no heartbeat
     * follows.
     */
    private int                  mBeatGap;
    /**
     * mHandler and mThread are non-null only between start() and stop(). notifyNetState drops
     * notices while they are null.
     */
    private MyHandler            mHandler;
    private HandlerThread        mThread;
    /**
     * CopyOnWriteArraySet lets callers add or remove monitors from any thread while the worker
     * iterates over them. A monitor added twice is held once.
     */
    private Set<LoginMonitor>    mMonitors;
    private LoginExecutor        mExecutor;

    /**
     * Starts no thread. The state begins IDLE, both thresholds 0 and the beat gap -1 until the
     * setters change them.
     */
    public LoginKeeper() {
        mMonitors = new CopyOnWriteArraySet<>();
        mReLoginThreshold = 0;
        mReBeatThreshold = 0;
        mBeatGap = -1;
        startInternal();
    }

    /**
     * 获取设定的重登陆次数。
     *
     * @return
     */
    public int getReLoginThreshold() {
        return mReLoginThreshold;
    }

    /**
     * 设置重登陆次数。
     *
     * @param threshold
     */
    public void setReLoginThreshold(int threshold) {
        mReLoginThreshold = threshold;
    }

    /**
     * 获取心跳连续错误次数。
     *
     * @return
     */
    public int getReBeatThreshold() {
        return mReBeatThreshold;
    }

    /**
     * 设置心跳连续错误次数。
     *
     * @param threshold
     */
    public void setReBeatThreshold(int threshold) {
        mReBeatThreshold = threshold;
    }

    /**
     * 获取定时器延迟时间。
     *
     * @return 正数，间隔时间。负数，不使用定时心跳。
     */
    public int getBeatGap() {
        return mBeatGap;
    }

    /**
     * 设置定时器延迟时间。
     *
     * @param gap 正数，间隔时间。负数，不使用定时心跳。
     */
    public void setBeatGap(int gap) {
        mBeatGap = gap;
    }

    /**
     * 取得执行器
     *
     * @return
     */
    public LoginExecutor getExecutor() {
        return mExecutor;
    }

    /**
     * 设置执行器
     *
     * @param executor
     */
    public void setExecutor(LoginExecutor executor) {
        mExecutor = executor;
    }

    /**
     * 登陆类需要监视这里的回调
     *
     * @param monitor
     */
    public void removeMonitor(LoginMonitor monitor) {
        mMonitors.remove(monitor);
    }

    /**
     * 登陆类需要监视这里的回调
     *
     * @param monitor
     */
    public void addMonitor(LoginMonitor monitor) {
        mMonitors.add(monitor);
    }

    /**
     * 当前登陆类状态
     *
     * @return 见{@link LoginKeeper}的定义
     */
    public int getState() {
        return mState;
    }

    /**
     * 与ERROR状态同步。
     * <p/>
     * 只有ERROR状态是才有效。其它非ERROR状态时，返回{@link LoginKeeper#ERROR_CLEAR}
     *
     * @return 见{@link LoginKeeper}的定义
     */
    public int getError() {
        return mErrorReason;
    }

    /**
     * Stops any running worker first. If the join in stop() was interrupted, mThread is still set,
     * so this returns without starting. Otherwise the posted MSG_LOGIN meets state IDLE or ERROR,
     * which resets the counters and calls login().
     */
    public synchronized void start() {
        stop();
        if (mThread != null) {
            return;
        }

        mThread = new HandlerThread(toString() + ":workerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new MyHandler(mThread.getLooper());
        mHandler.sendEmptyMessage(MSG_LOGIN);
    }

    /**
     * Posts MSG_LOGOUT and blocks until the worker ends. The worker quits its looper only after a
     * message leaves the state IDLE or ERROR, so join returns only once that happens. If the
     * thread has already ended, nothing is posted and join returns at once.
     */
    public synchronized void stop() {
        try {
            if (mThread != null) {
                if (mHandler != null && mThread.isAlive()) {
                    mHandler.sendEmptyMessage(MSG_LOGOUT);
                }
                mThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }
        mHandler = null;
        mThread = null;
    }

    /**
     * 通知网络状态，可以是在网路被断开或者恢复时调用
     *
     * @param hasNet true-网络可用；false-网络不可用;
     */
    public synchronized void notifyNetState(boolean hasNet) {
        if (mHandler != null) {
            if (hasNet) {
                mHandler.sendEmptyMessage(MSG_GOTNET);
            } else {
                mHandler.sendEmptyMessage(MSG_LOSTNET);
            }
        }
    }

    public static String getStateStr(int state) {
        String rslt;

        switch (state) {
            case STATE_IDLE:
                rslt = "IDLE";
                break;
            case STATE_LOGIN:
                rslt = "LOGIN";
                break;
            case STATE_RELOGIN:
                rslt = "RELOGIN";
                break;
            case STATE_ERROR:
                rslt = "ERROR";
                break;
            case STATE_NONET:
                rslt = "NONET";
                break;
            default:
                rslt = "UNKNOWN";
                break;
        }

        return rslt;
    }

    /**
     * ERROR_CLEAR has no case, so it maps to "UNKNOWN" like any unlisted code.
     */
    public static String getErrorReasonStr(int error) {
        String rslt;

        switch (error) {
            case ERROR_LOGIN:
                rslt = "ERROR_LOGIN";
                break;
            case ERROR_LOGOUT:
                rslt = "ERROR_LOGOUT";
                break;
            case ERROR_BEAT:
                rslt = "ERROR_BEAT";
                break;
            case ERROR_RELOGIN:
                rslt = "ERROR_RELOGIN";
                break;
            default:
                rslt = "UNKNOWN";
                break;
        }

        return rslt;
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(android.os.Message msg) {
            int oldState = mState;

            // Dispatches on the current state first and then on the message. Messages a state does
            // not list are dropped; for example, a delayed MSG_BEAT that arrives in NONET or
            // RELOGIN does nothing.
            switch (mState) {
                case STATE_IDLE:
                // This is also the restart path: a previous worker quit in one of these two
                // states, and startInternal clears the counters and error before logging in again.
                case STATE_ERROR:
                    switch (msg.what) {
                        case MSG_LOGIN:
                            startInternal();
                            login();
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_LOGIN:
                    switch (msg.what) {
                        case MSG_BEAT:
                            // Example with mReBeatThreshold 1: the beat returns RETRY and the
                            // count becomes 1; the next beat runs (1 > 1 is false), returns RETRY
                            // and the count becomes 2. The next MSG_BEAT sees 2 > 1 and posts
                            // MSG_LOGIN while mReLoginTimes is still 0 from the last successful
                            // login.
                            if (mReBeatTimes > mReBeatThreshold) {
                                mState = STATE_RELOGIN;
                                mReBeatTimes = 0;
                                mHandler.sendEmptyMessage(MSG_LOGIN);
                            } else {
                                beat();
                            }
                            break;
                        case MSG_LOGOUT:
                            logout();
                            break;
                        case MSG_LOSTNET:
                            mState = STATE_NONET;
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_RELOGIN:
                    switch (msg.what) {
                        case MSG_LOGIN:
                            // Uses the same > rule as the beats. Going past the threshold ends in
                            // ERROR, which stops the worker.
                            if (mReLoginTimes > mReLoginThreshold) {
                                gotoError(ERROR_RELOGIN);
                            } else {
                                login();
                            }
                            break;
                        case MSG_LOGOUT:
                            logout();
                            break;
                        case MSG_LOSTNET:
                            mState = STATE_NONET;
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_NONET:
                    switch (msg.what) {
                        // startInternal sets IDLE only briefly, so login() decides the final
                        // state. An unrecognised return code leaves the state IDLE, and the worker
                        // quits.
                        case MSG_GOTNET:
                            startInternal();
                            login();
                            break;
                        case MSG_LOGOUT:
                            logout();
                            break;
                        default:
                            break;
                    }
                    break;
            }

            // Runs after the state has settled, so monitors see only the final state for this
            // message, not the passing IDLE set by startInternal.
            notifyStateChanged(oldState);
            notifyError();

            // The looper is quit only here. Quitting discards pending delayed beats, so only a new
            // start() makes the keeper run again.
            switch (mState) {
                case STATE_IDLE:
                case STATE_ERROR:
                    mThread.quit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the counters and error and sets IDLE. Called at construction and before each fresh
     * login from IDLE, ERROR or NONET.
     */
    private void startInternal() {
        mReLoginTimes = 0;
        mReBeatTimes = 0;
        mState = STATE_IDLE;
        mErrorReason = ERROR_CLEAR;
    }

    /**
     * Calls the executor on the worker thread, so a null executor throws here. OK schedules the
     * first beat after mBeatGap. RETRY posts MSG_LOGIN with no delay, and RELOGIN checks it
     * against the threshold. An unrecognised code leaves the state as it was.
     */
    private void login() {
        switch (mExecutor.login()) {
            case LoginExecutor.RES_OK:
                mState = STATE_LOGIN;
                mReLoginTimes = 0;
                mHandler.sendEmptyMessageDelayed(MSG_BEAT, mBeatGap);
                break;
            case LoginExecutor.RES_RETRY:
                mState = STATE_RELOGIN;
                mReLoginTimes++;
                mHandler.sendEmptyMessage(MSG_LOGIN);
                break;
            case LoginExecutor.RES_ERROR:
                gotoError(ERROR_LOGIN);
                break;
            case LoginExecutor.RES_NONET:
                mState = STATE_NONET;
                break;
            default:
                break;
        }
    }

    /**
     * Every known result other than RES_OK becomes ERROR_LOGOUT. Both IDLE and ERROR then end the
     * worker.
     */
    private void logout() {
        switch (mExecutor.logout()) {
            case LoginExecutor.RES_OK:
                mState = STATE_IDLE;
                break;
            case LoginExecutor.RES_RETRY:
                gotoError(ERROR_LOGOUT);
                break;
            case LoginExecutor.RES_ERROR:
                gotoError(ERROR_LOGOUT);
                break;
            case LoginExecutor.RES_NONET:
                gotoError(ERROR_LOGOUT);
                break;
            default:
                break;
        }
    }

    /**
     * Skipped entirely when mBeatGap is 0 or less, so no further MSG_BEAT gets scheduled. RETRY
     * posts the next beat at once, without waiting out the gap.
     */
    private void beat() {
        if (mBeatGap > 0) {
            switch (mExecutor.beat()) {
                case LoginExecutor.RES_OK:
                    mReBeatTimes = 0;
                    mHandler.sendEmptyMessageDelayed(MSG_BEAT, mBeatGap);
                    break;
                case LoginExecutor.RES_RETRY:
                    mReBeatTimes++;
                    mHandler.sendEmptyMessage(MSG_BEAT);
                    break;
                case LoginExecutor.RES_ERROR:
                    gotoError(ERROR_BEAT);
                    break;
                // No beat is scheduled from NONET, so heartbeats resume only after MSG_GOTNET
                // leads to a successful login.
                case LoginExecutor.RES_NONET:
                    mState = STATE_NONET;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the reason together with the state, so notifyError reports it while handling the same
     * message.
     */
    private void gotoError(int reasion) {
        mErrorReason = reasion;
        mState = STATE_ERROR;
    }

    private void notifyStateChanged(int oldState) {
        if (oldState == mState)
            return;

        for (LoginMonitor m : mMonitors) {
            m.onStateChanged(oldState, mState);
        }
    }

    /**
     * Resetting to ERROR_CLEAR outside ERROR is what keeps getError() in step with the state.
     */
    private void notifyError() {
        if (mState == STATE_ERROR) {
            for (LoginMonitor m : mMonitors) {
                m.onError(mErrorReason);
            }
        } else {
            mErrorReason = ERROR_CLEAR;
        }
    }
}
