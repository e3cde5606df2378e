/*
 * Drives one LoginHelper through each refusal in turn and checks the code that reaches
 * onTokenFail. It expects 1004 with no active network, 1006 with no SIM, 1005 with mobile data off
 * and 1001 when the server has no subscriber. Each condition is restored before the next one, so
 * only one refusal applies at a time. Finally it checks that an uncaught error in a thread given
 * ExceptionHandlers' handler reaches the same listener with code -1 and the error's message.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

import cc.quicklogin.common.exception.ExceptionHandlers;
import cc.quicklogin.sdk.open.TokenInfo;
import stubs.Phone;

public class TokenRefusalTest extends SdkTestBase {

    @Test
    public void refusalsReachTheListenerAsOnTokenFail() throws Exception {
        LoginHelper helper = startWithConfig();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        Listener listener = new Listener();

        // A call with no listener; the request count below shows that it sent no precheck.
        helper.getToken(null, 5000);

        Phone.setNetworkConnected(app, false);
        helper.getToken(listener, 5000);
        assertEquals(1004, listener.failure().getResultCode());
        Phone.setNetworkConnected(app, true);

        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        helper.getToken(listener, 5000);
        assertEquals(1006, listener.failure().getResultCode());
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);

        telephony.setDataEnabled(false);
        helper.getToken(listener, 5000);
        assertEquals(1005, listener.failure().getResultCode());
        telephony.setDataEnabled(true);

        // No subscriber on the cellular network: the service refuses the precheck.
        helper.getToken(listener, 5000);
        assertEquals(1001, listener.failure().getResultCode());
        // The only precheck request is the one from the 1001 call; the null-listener call and the
        // three local refusals sent none.
        assertEquals("the null listener's call sent nothing", 1,
                Collections.frequency(stub.requests(), "/openapi/netauth/precheck/u3"));

        // CrashHandler passes any other uncaught error on as FAIL.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.setUncaughtExceptionHandler(ExceptionHandlers.getHandler());
        thread.start();
        thread.join();
        TokenInfo crash = listener.failure();
        assertEquals(-1, crash.getResultCode());
        assertEquals("boom", crash.getMsg());
        assertTrue(listener.successes.isEmpty());
    }
}
