/*
 * Checks one first start of the SDK against SdkServiceStub. The four operator configs, the auth
 * value and the OAID end up in storage, and no device report is sent. Turning debug on then makes
 * getToken log its precheck request at DEBUG level under the QuickLogin tag.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cc.quicklogin.common.util.DeviceHelper;

public class InitTest extends SdkTestBase {

    @Test
    public void firstStartStoresTheServiceConfigAuthAndOaid_debugTurnsTheLogOn() throws Exception {
        startWithConfig();
        assertTrue(new JSONObject(store().getOperator()).getString("appId").startsWith("operator-"));
        assertTrue(new JSONObject(store().getCm()).getString("appId").startsWith("cm-"));
        assertTrue(new JSONObject(store().getCu()).getString("appId").startsWith("cu-"));
        assertTrue(new JSONObject(store().getCt()).has("publicKey"));
        assertTrue(DeviceHelper.getInstance(app).getAuth().startsWith("auth-"));
        // Polled with await's 15-second limit instead of being checked once like the values above.
        await("oaid", () -> OAID.equals(DeviceHelper.getInstance(app).getOaid()));
        assertNull("no device report without a cached config", stub.takeReport(200));

        // The log must be silent before setDebug, so the line found below can only come from the
        // debug switch.
        assertTrue(debugLines().isEmpty());
        LoginHelper.getInstance().setDebug();
        LoginHelper.getInstance().getToken(new Listener(), 5000);
        assertTrue(debugLines().contains("添加的请求为：https://opencloud.wostore.cn/openapi/netauth/precheck/u3"));
    }

    /**
     * Keeps only the messages of DEBUG-level entries that Robolectric captured for the QuickLogin
     * tag; entries at other levels are skipped.
     */
    private static List<String> debugLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickLogin")) {
            if (item.type == Log.DEBUG) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}
