/*
 * Drives RequestExecutor with probe requests that log to a shared queue, to check the order in
 * which queued requests start and the codes they get when the network or mobile data is off.
 */
package cc.quicklogin.common.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.exception.WebException;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    /**
     * Filled from the executor's thread and drained by expect, which waits up to 5 seconds for
     * each event.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Records when it starts and how it fails; a default-network probe fails in onBeforeExecute. */
    private class Probe extends ApiRequest {
        private final int priority;
        private final boolean mobile;
        private final CountDownLatch hold;

        Probe(Context context, String name, int priority, boolean mobile, CountDownLatch hold) {
            // The name is passed on as the path, which getPath returns for the events.
            super(context, name, null, null);
            this.priority = priority;
            this.mobile = mobile;
            this.hold = hold;
        }

        @Override
        public void onBeforeExecute() {
            events.add(getPath());
            try {
                // Blocks the worker until the test releases it or 5 seconds pass, so later
                // requests pile up in the queue.
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (!mobile) {
                // This failure reaches onFailure with code -1, seen as the ":-1" events.
                throw ErrorCodes.FAIL;
            }
        }

        @Override
        public void onSuccess(String response) {
            events.add(getPath() + ":ok");
        }

        @Override
        public void onFailure(WebException e) {
            events.add(getPath() + ":" + e.getCode());
        }

        @Override
        public boolean isGetMethod() {
            return true;
        }

        @Override
        public boolean requiresMobileNetwork() {
            return mobile;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    @Test
    public void runsQueuedRequestsByPriorityAndFailsWithoutNetworkOrMobileData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app, "");
        RequestExecutor executor = RequestExecutor.getInstance(app);
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch none = new CountDownLatch(0);
        // The first probe starts at once and holds the worker, so the next three are all waiting
        // when it is released.
        executor.enqueue(new Probe(app, "first", 0, false, hold));
        assertEquals("first", events.poll(5, TimeUnit.SECONDS));
        executor.enqueue(new Probe(app, "low", 0, false, none));
        executor.enqueue(new Probe(app, "high", 20, false, none));
        executor.enqueue(new Probe(app, "mid", 10, false, none));
        hold.countDown();
        // After first fails, the rest start highest priority first (20, then 10, then 0), not in
        // the order they were enqueued.
        expect("first:-1", "high", "high:-1", "mid", "mid:-1", "low", "low:-1");

        Phone.setNetworkConnected(app, false);
        executor.enqueue(new Probe(app, "offline", 0, false, none));
        // Without a connection the probe fails with 1004 and onBeforeExecute is never called, so
        // no "offline" start event appears.
        expect("offline:1004");
        Phone.setNetworkConnected(app, true);

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
        executor.enqueue(new Probe(app, "cellular", 0, true, none));
        // With mobile data off, a mobile-network probe still runs onBeforeExecute first and then
        // fails with 1005.
        expect("cellular", "cellular:1005");
    }

    private void expect(String... expected) throws InterruptedException {
        for (String event : expected) {
            assertEquals(Arrays.toString(expected), event, events.poll(5, TimeUnit.SECONDS));
        }
    }
}
