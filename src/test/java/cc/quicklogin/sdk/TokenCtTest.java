/*
 * Runs the shared success path for a CT subscriber.
 */
package cc.quicklogin.sdk;

import org.junit.Test;

public class TokenCtTest extends SdkTestBase {

    @Test
    public void ctSubscriberGetsTheGatewayToken() throws Exception {
        assertTokenFor("CT", "19955556789", "16SQD");
    }
}
