/*
 * Shared setup for the SDK scenarios. Before each test it starts SdkServiceStub with the test key
 * and sets up the Robolectric phone with the test OAID; after each test it stops the server.
 * Subclasses call startWithConfig, which creates the LoginHelper and waits for the stored configs,
 * before any getToken. assertTokenFor runs the whole success path on top of it and checks the
 * TokenInfo against what the server handed out. Listener turns the callbacks into queues that the
 * test thread waits on.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import cc.quicklogin.sdk.security.OperatorConfigStore;
import stubs.Phone;
import stubs.SdkServiceStub;

/**
 * The SDK's singletons live for the JVM, so each subclass is one scenario in one test method.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The only key the server is started with; any other key, as in UnknownAppKeyTest, finds no
     * app there.
     */
    static final String APP_KEY = "test-app-key";
    /**
     * Phone.setUp hands this to the identifier provider, and InitTest expects DeviceHelper to end
     * up with it.
     */
    static final String OAID = "test-oaid";

    SdkServiceStub stub;
    Application app;

    @Before
    public void startStandIns() throws Exception {
        stub = SdkServiceStub.start(APP_KEY);
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app, OAID);
    }

    @After
    public void stopStandIns() {
        stub.stop();
    }

    OperatorConfigStore store() {
        return OperatorConfigStore.getInstance(app);
    }

    /** getInstance with the test key, then waits until the service's config is stored. */
    LoginHelper startWithConfig() throws Exception {
        LoginHelper helper = LoginHelper.getInstance(app, APP_KEY);
        // ConfigHelper.loadConfig stores ct last.
        await("config stored", () -> store().getCt() != null);
        return helper;
    }

    /** getToken for a subscriber of the operator, through to the gateway's token. */
    void assertTokenFor(String operator, String mobile, String expectedTraceIdPrefix) throws Exception {
        LoginHelper helper = startWithConfig();
        stub.setSubscriber(mobile, operator);
        Listener listener = new Listener();
        helper.getToken(listener, 5000);
        // Blocks up to 15 seconds and fails the test if only onTokenFail arrived.
        TokenInfo info = listener.success();
        assertEquals(0, info.getResultCode());
        assertEquals(operator, info.getOperatorType());
        assertEquals(stub.lastAccessCode(), info.getAccessCode());
        // Masks the digits at indexes 3 to 6, so 13812341234 becomes 138****1234, the same form
        // the server's precheck puts in its data.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), info.getMobile());
        // The trace id must be the operator's prefix followed by the token or accessCode that the
        // carrier's gateway gave last.
        assertEquals(expectedTraceIdPrefix + stub.lastGatewayToken(), info.getTraceId());
    }

    /** A config cached by an earlier start, at version 1. */
    void cacheConfig() {
        store().setOperator("{\"appId\":\"cached\"}");
        store().setConfigVersion(1);
    }

    /**
     * Checks the condition every 20 ms and fails the test once 15 seconds pass without it holding;
     * an exception thrown by the condition goes straight to the test.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Each callback is added to a thread-safe queue, so the test thread can wait for it whichever
     * thread calls. One listener can serve several getToken calls, and each call takes the next
     * entry.
     */
    static class Listener implements TokenListener {
        final BlockingQueue<TokenInfo> successes = new LinkedBlockingQueue<>();
        final BlockingQueue<TokenInfo> failures = new LinkedBlockingQueue<>();

        @Override
        public void onTokenSuccess(TokenInfo info) {
            successes.add(info);
        }

        @Override
        public void onTokenFail(TokenInfo info) {
            failures.add(info);
        }

        TokenInfo success() throws InterruptedException {
            return take(successes, "onTokenSuccess");
        }

        TokenInfo failure() throws InterruptedException {
            return take(failures, "onTokenFail");
        }

        /**
         * Waits up to 15 seconds for the next entry. On timeout the message gives the size of both
         * queues, which tells a callback of the wrong kind from no callback at all.
         */
        private TokenInfo take(BlockingQueue<TokenInfo> queue, String what) throws InterruptedException {
            TokenInfo info = queue.poll(15, TimeUnit.SECONDS);
            assertNotNull("no " + what + " (successes " + successes.size() + ", failures " + failures.size() + ")", info);
            return info;
        }
    }
}
