/*
 * Runs the success path for a CM subscriber. It then replays a loss and return of the network to
 * every registered network callback and checks that the precheck path was still requested only
 * once.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;

import java.util.Collections;

public class TokenCmTest extends SdkTestBase {

    @Test
    public void cmSubscriberGetsTheGatewayToken() throws Exception {
        assertTokenFor("CM", "13812341234", "TLRMF");

        // The cellular network drops and comes back: the answered precheck is not sent again.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // The lost network is passed as null, and each callback gets a new ShadowNetwork when
            // the network comes back.
            callback.onLost(null);
            callback.onAvailable(ShadowNetwork.newInstance(200));
        }
        assertEquals(1, Collections.frequency(stub.requests(), "/openapi/netauth/precheck/u3"));
    }
}
