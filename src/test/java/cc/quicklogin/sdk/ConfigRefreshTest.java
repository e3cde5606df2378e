/*
 * When the published config is newer than the cached one, startup sends the device report, stores
 * version 2 and replaces the cached operator config.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class ConfigRefreshTest extends SdkTestBase {

    @Test
    public void newerServiceVersionSendsTheDeviceReportAndStoresTheNewConfig() throws Exception {
        cacheConfig();
        stub.publishConfig(APP_KEY);
        startWithConfig();
        JSONObject report = stub.takeReport(1000);
        assertNotNull(report);
        assertEquals(APP_KEY, report.getString("key"));
        assertEquals(OAID, report.getJSONObject("device").getString("oaid"));
        assertEquals(1, report.getJSONObject("device").getInt("os"));
        assertEquals("46000", report.getJSONObject("network").getString("carrier"));
        assertEquals(39.9042, report.getJSONObject("geo").getDouble("lat"), 1e-6);
        // Only the status query and the config fetch are listed, in that order; the report is
        // taken separately and is not among them.
        assertEquals(Arrays.asList("/zidinfo/c", "/uaid/auth/precheck/config"), stub.requests());
        assertEquals(2, store().getConfigVersion());
        // privateKey appears only in the new config, not in the cached {"appId":"cached"} one.
        assertTrue("the cached config is replaced", store().getOperator().contains("privateKey"));
    }
}
