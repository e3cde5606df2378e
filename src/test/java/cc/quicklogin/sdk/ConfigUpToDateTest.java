/*
 * When the cached config is not older than the service's, startup makes only the status query and
 * keeps the cached operator config.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

public class ConfigUpToDateTest extends SdkTestBase {

    @Test
    public void versionThatIsNotNewerSendsNothingMore() throws Exception {
        cacheConfig();
        LoginHelper.getInstance(app, APP_KEY);
        await("status query", () -> !stub.requests().isEmpty());
        // The pause gives any further request time to show up.
        Thread.sleep(1000);
        assertEquals(Collections.singletonList("/zidinfo/c"), stub.requests());
        assertEquals("{\"appId\":\"cached\"}", store().getOperator());
    }
}
