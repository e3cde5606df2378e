/*
 * With a cached config and a failing status query, the SDK asks /app/config/status, fetches the
 * config and still sends the report with the app key.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ConfigFallbackTest extends SdkTestBase {

    @Test
    public void failedStatusQueryFallsBackToTheStatusRequestAndStillReports() throws Exception {
        cacheConfig();
        stub.publishConfig(APP_KEY);
        stub.failStatus(true);
        startWithConfig();
        assertEquals(APP_KEY, stub.takeReport(1000).getString("key"));
        assertEquals(Arrays.asList("/zidinfo/c", "/app/config/status", "/uaid/auth/precheck/config"), stub.requests());
    }
}
