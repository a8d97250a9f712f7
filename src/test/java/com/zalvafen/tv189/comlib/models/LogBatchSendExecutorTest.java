/*
 * Tests LogBatchSendExecutor behind a LogSender, with an in-memory holder in place of a database.
 * After its 3000 ms delay on the main looper, the sender hands logs to the batch executor. The
 * executor keeps one log per source, passes the batch to the test's flush function, and clears the
 * holder only when that function returns true. The second test shows that failed logs stay in the
 * holder and go out with a later auto flush. Time moves only when advance runs the paused main
 * looper.
 */
package com.zalvafen.tv189.comlib.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvafen.tv189.comlib.models.LogSender.LogData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogBatchSendExecutorTest {

    /** The logs in memory, as ClickLogSender's holder keeps them (it keeps them in a database). */
    private static class Holder implements LogBatchSendExecutor.LogHolder<String, String, String> {
        final List<LogData<String, String, String>> logs = new ArrayList<>();
        public int size() { return logs.size(); }
        public void clear() { logs.clear(); }
        /**
         * Returns a copy, so a flush going through the list is not disturbed by adds or a clear on
         * the holder.
         */
        public List<LogData<String, String, String>> getLogs() { return new ArrayList<>(logs); }
        public void add(LogData<String, String, String> log) { logs.add(log); }
    }

    private final Holder holder = new Holder();
    /**
     * Receives the flush function's output from whichever thread runs it; the test waits on it
     * with a timeout.
     */
    private final BlockingQueue<String> flushed = new LinkedBlockingQueue<>();
    /**
     * volatile because the flush function may read it on a different thread from the test that
     * sets it.
     */
    private volatile boolean accept = true;

    /** Joined as ClickLogSender joins them: the sender's executor is the batch executor. */
    private LogSender<String, String, String> sender(LogBatchSendExecutor<String, String, String> batch) {
        batch.setCacheSize(2);
        // Each batch becomes "source:action" pairs joined by spaces and is recorded. The function
        // answers with the current accept value, which decides whether the executor clears its
        // holder.
        batch.setExecutor(logs -> {
            StringBuilder sb = new StringBuilder();
            for (LogData<String, String, String> log : logs) {
                sb.append(log.source).append(':').append(log.action).append(' ');
            }
            flushed.add(sb.toString().trim());
            return accept;
        });
        LogSender<String, String, String> sender = new LogSender<>();
        // This 3000 ms delay is why each test advances the looper by exactly 3000 ms before it
        // expects a flush.
        sender.setDelay(3000);
        sender.setExecutor(batch);
        sender.init();
        return sender;
    }

    private static void advance(long ms) {
        // Moves the paused main looper's clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sendsTheLastLogOfEachSourceInBatches() throws Exception {
        LogSender<String, String, String> sender = sender(new LogBatchSendExecutor<>(holder));
        sender.sendLog("btnA", "click");
        sender.sendLog("btnA", "focus");
        sender.sendLog("btnB", "click");
        advance(3000);
        // btnA's click is replaced by its later focus, so the batch holds one entry per source:
        // "btnA:focus btnB:click".
        assertEquals("btnA:focus btnB:click", flushed.poll(5, TimeUnit.SECONDS));
        sender.destory();
        // After a successful flush and shutdown, the holder is empty.
        assertEquals(0, holder.size());
    }

    @Test
    public void keepsLogsAFailedFlushLeftUntilTheNextFlush() throws Exception {
        LogBatchSendExecutor<String, String, String> batch = new LogBatchSendExecutor<>(holder);
        LogSender<String, String, String> sender = sender(batch);
        accept = false;
        sender.sendLog("btnA", "click");
        sender.sendLog("btnB", "click");
        advance(3000);
        assertEquals("btnA:click btnB:click", flushed.poll(5, TimeUnit.SECONDS));
        sender.destory();
        // With accept false the batch was flushed but not cleared, so both logs remain in the
        // holder.
        assertEquals(2, holder.size());

        accept = true;
        // The sender is already destroyed. The batch executor's own timer, one second on the main
        // looper, retries the stored logs.
        batch.setAutoFlush(1000);
        advance(1000);
        assertEquals("btnA:click btnB:click", flushed.poll(5, TimeUnit.SECONDS));
        batch.destory();
        synchronized (holder) { // the flush clears the holder before it lets go of it
            assertEquals(0, holder.size());
        }
    }
}
