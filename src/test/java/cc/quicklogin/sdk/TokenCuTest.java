/*
 * Runs the shared success path for a CU subscriber.
 */
package cc.quicklogin.sdk;

import org.junit.Test;

public class TokenCuTest extends SdkTestBase {

    @Test
    public void cuSubscriberGetsTheGatewayToken() throws Exception {
        assertTokenFor("CU", "18612341234", "13W4Y");
    }
}
