/*
 * Asks the relative "app/config/status" endpoint, by GET, about configuration, sending platform,
 * SDK version and the config version held in OperatorConfigStore. Responses and failures reach the
 * callback unchanged, and nothing is parsed or stored here.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.ApiRequest;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.sdk.security.OperatorConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStatusRequest extends ApiRequest {
    private OperatorConfigStore configStore;
    public ConfigStatusRequest(Context context, JSONObject params, ResponseCallback callback) {
        super(context, "app/config/status", params, callback);
        configStore = OperatorConfigStore.getInstance(context);
        try {
            params.put("platform", 1);
            params.put("sdk_version", "1.0.12");
            // config_version is read once, at construction, so a config loaded between building
            // and sending this request is not reflected in it.
            params.put("config_version", configStore.getConfigVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        // The reply's code is not checked, so a non-zero code still arrives through onSuccess.
        if (getCallback() !=null){
            getCallback().onSuccess(response);
        }
    }

    @Override
    public void onFailure(WebException e) {
        if (getCallback() !=null){
            getCallback().onFailure(e);
        }
    }

    @Override
    public boolean isGetMethod() {
        return true;
    }


    @Override
    public int getPriority() {
        return 10;
    }
}
