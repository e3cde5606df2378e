/*
 * Checks that a task's exception reaches the executor's handler and does not stop its single
 * worker thread.
 */
package cc.quicklogin.common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CatchingScheduledExecutorTest {

    @Test
    public void failingTaskReachesTheHandlerAndTheNextTaskStillRuns() throws Exception {
        List<Throwable> reported = new CopyOnWriteArrayList<>();
        CatchingScheduledExecutor executor = new CatchingScheduledExecutor(1, (thread, e) -> reported.add(e));
        RuntimeException failure = new RuntimeException("run");
        executor.execute(() -> {
            throw failure;
        });
        CountDownLatch next = new CountDownLatch(1);
        // With one thread this task runs only after the failing one, so its countdown shows the
        // worker survived; the assertion below relies on the failure having been reported by then.
        executor.execute(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(failure), reported);
        executor.shutdown();
    }
}
