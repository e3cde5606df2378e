/*
 * Starts the SDK with a key the server does not know. getToken must then fail with 2000, and no
 * operator config may be stored.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UnknownAppKeyTest extends SdkTestBase {

    @Test
    public void keyTheServiceDoesNotKnowEndsInConfigNotFound() throws Exception {
        stub.setSubscriber("13812341234", "CM");
        Listener listener = new Listener();
        LoginHelper.getInstance(app, "unknown-key").getToken(listener, 5000);
        assertEquals(2000, listener.failure().getResultCode());
        assertNull(store().getOperator());
    }
}
