package cc.quicklogin.sdk;

import org.junit.Test;

public class TokenCmTest extends SdkTestBase {

    @Test
    public void cmSubscriberGetsTheGatewayToken() throws Exception {
        assertTokenFor("CM", "13812341234", "TLRMF");
    }
}
