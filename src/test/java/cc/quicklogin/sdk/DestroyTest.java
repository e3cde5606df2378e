/*
 * Counts cellular network requests around getToken: a second call reuses the held network, and
 * after destroy the next call asks for a new one.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.ShadowCellularConnectivityManager;

public class DestroyTest extends SdkTestBase {

    @Test
    public void destroyReleasesTheCellularNetwork() throws Exception {
        LoginHelper helper = startWithConfig();
        stub.setSubscriber("13812341234", "CM");
        Listener listener = new Listener();
        helper.getToken(listener, 5000);
        listener.success();
        int asked = ShadowCellularConnectivityManager.requests.get();
        helper.getToken(listener, 5000);
        listener.success();
        assertEquals("the held network is reused", asked, ShadowCellularConnectivityManager.requests.get());

        helper.destroy();
        helper.getToken(listener, 5000);
        listener.success();
        // Exactly one more request shows that destroy released the network instead of it being
        // reused.
        assertEquals(asked + 1, ShadowCellularConnectivityManager.requests.get());
    }
}
