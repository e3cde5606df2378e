/*
 * Feeds ConfigRequest three unusable replies directly, with no network involved: a non-zero code,
 * code 0 with an empty body, and text that is not JSON. Each must reach the callback as onFailure
 * with code 2003. It must never arrive as onSuccess, which would add the raw reply to the list
 * instead of a code.
 */
package cc.quicklogin.sdk.request;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {

    @Test
    public void replyWithoutConfigReportsOperatorConfigNotFoundOnly() throws Exception {
        final List<String> events = new ArrayList<>();
        ConfigRequest request = new ConfigRequest(RuntimeEnvironment.getApplication(), new JSONObject().put("key", "k"),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        events.add(response);
                    }

                    @Override
                    public void onFailure(WebException e) {
                        events.add(String.valueOf(e.getCode()));
                    }
                });
        request.onSuccess("{\"code\":1}");
        request.onSuccess("{\"code\":0,\"body\":\"\"}");
        request.onSuccess("not json");
        // Three entries in order show exactly one failure per reply; a doubled or missing callback
        // would change the list.
        assertEquals(Arrays.asList("2003", "2003", "2003"), events);
    }
}
