/*
 * Tests LoginKeeper's state machine with a scripted executor that is also its monitor. The keeper
 * calls login, beat and logout on the executor and reports state changes and errors to its
 * monitors. The script answers each call from a queue, falls back to RES_OK, and records calls,
 * states and errors in blocking queues that the test reads with a five-second timeout. Beats run
 * on the main looper at the beat gap, so advance drives them. A gap of -1 is used where no beat is
 * expected.
 */
package com.zalvafen.tv189.comlib.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalvafen.tv189.comlib.models.LoginKeeper.LoginExecutor.RES_NONET;
import static com.zalvafen.tv189.comlib.models.LoginKeeper.LoginExecutor.RES_RETRY;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginKeeperTest {

    /** Answers each call from its script, then RES_OK; records calls, states and errors. */
    private static class Script implements LoginKeeper.LoginExecutor, LoginKeeper.LoginMonitor {
        /**
         * Results are popped one per login or beat call. Logout always gets RES_OK, since it polls
         * a new empty queue.
         */
        final Queue<Integer> logins = new ArrayDeque<>();
        final Queue<Integer> beats = new ArrayDeque<>();
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();

        Script(Integer... loginResults) {
            logins.addAll(Arrays.asList(loginResults));
        }

        /**
         * The call name is recorded before the answer is chosen, so calls lists every call,
         * including those answered with RES_OK.
         */
        private int next(Queue<Integer> q, String call) {
            calls.add(call);
            Integer r = q.poll();
            return r == null ? RES_OK : r;
        }

        public int login() { return next(logins, "login"); }
        public int logout() { return next(new ArrayDeque<Integer>(), "logout"); }
        public int beat() { return next(beats, "beat"); }
        public void onStateChanged(int oldState, int nowState) { states.add(nowState); }
        public void onError(int error) { errors.add(error); }

        /**
         * Waits up to five seconds for the next reported state and returns -1 if none comes, so a
         * missing change fails the assertion instead of blocking the test.
         */
        int state() throws InterruptedException {
            Integer s = states.poll(5, TimeUnit.SECONDS);
            return s == null ? -1 : s;
        }
    }

    private static LoginKeeper keeper(Script script, int beatGap) {
        LoginKeeper keeper = new LoginKeeper();
        keeper.setExecutor(script);
        keeper.addMonitor(script);
        keeper.setBeatGap(beatGap);
        return keeper;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void logsInBeatsAndLogsOut() throws Exception {
        Script script = new Script();
        LoginKeeper keeper = keeper(script, 1000);
        keeper.start();
        // start reports STATE_LOGIN once login answers OK, before any time passes. The first beat
        // only comes after the looper is advanced by the gap.
        assertEquals(LoginKeeper.STATE_LOGIN, script.state());
        advance(1000);
        assertEquals("login", script.calls.poll(5, TimeUnit.SECONDS));
        assertEquals("beat", script.calls.poll(5, TimeUnit.SECONDS));

        keeper.stop();
        assertEquals(LoginKeeper.STATE_IDLE, keeper.getState());
        // stop calls logout, returns to STATE_IDLE and leaves the error at ERROR_CLEAR.
        assertTrue(script.calls.contains("logout"));
        assertEquals(LoginKeeper.ERROR_CLEAR, keeper.getError());
    }

    @Test
    public void retriesRecoversAndGivesUp() throws Exception {
        // logins that keep asking for a retry end in ERROR_RELOGIN past the threshold
        Script retry = new Script(RES_RETRY, RES_RETRY);
        LoginKeeper keeper = keeper(retry, -1);
        // Threshold 1 with two retry answers: the first retry moves the keeper to STATE_RELOGIN.
        // The second goes past the threshold, so the keeper moves to STATE_ERROR with
        // ERROR_RELOGIN after exactly two login calls.
        keeper.setReLoginThreshold(1);
        keeper.start();
        assertEquals(LoginKeeper.STATE_RELOGIN, retry.state());
        assertEquals(LoginKeeper.STATE_ERROR, retry.state());
        assertEquals(LoginKeeper.ERROR_RELOGIN, (int) retry.errors.poll(5, TimeUnit.SECONDS));
        // Both recorded calls are logins: with gap -1 no beat runs, and logout has not been called
        // yet.
        assertEquals(2, retry.calls.size());
        keeper.stop();
        // The error outlives stop, unlike the cleared error after a normal run.
        assertEquals(LoginKeeper.ERROR_RELOGIN, keeper.getError());

        // without a network it waits, and logs in again when the network returns
        Script noNet = new Script(RES_NONET);
        keeper = keeper(noNet, -1);
        keeper.start();
        // RES_NONET leaves the keeper in STATE_NONET. notifyNetState(true) makes it log in again,
        // and this time the script answers RES_OK.
        assertEquals(LoginKeeper.STATE_NONET, noNet.state());
        keeper.notifyNetState(true);
        assertEquals(LoginKeeper.STATE_LOGIN, noNet.state());
        keeper.stop();

        // a beat retried past its threshold logs in again
        Script beat = new Script();
        // Only the first beat gets RES_RETRY, and every later call gets RES_OK.
        beat.beats.add(RES_RETRY);
        keeper = keeper(beat, 1000);
        keeper.start();
        assertEquals(LoginKeeper.STATE_LOGIN, beat.state());
        advance(1000);
        assertEquals(LoginKeeper.STATE_RELOGIN, beat.state());
        assertEquals(LoginKeeper.STATE_LOGIN, beat.state());
        keeper.stop();
        // The retried beat leads to exactly one new login. No further beat runs before stop
        // because the looper is not advanced again.
        assertEquals(Arrays.asList("login", "beat", "login", "logout"), Arrays.asList(beat.calls.toArray()));
    }
}
