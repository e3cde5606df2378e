/*
 * Queries the status command on the same host as ConfigRequest by GET, sending platform, SDK
 * version and the stored config version. The raw response or failure is passed to the callback
 * without parsing. It differs from ConfigStatusRequest only in the endpoint it targets.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.ApiRequest;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.sdk.security.OperatorConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置状态接口
 */
public class StatusRequest extends ApiRequest {
    private OperatorConfigStore configStore;
    public StatusRequest(Context context, JSONObject params, ResponseCallback callback) {
        super(context, "https://opencloud.wostore.cn/zidinfo/c?cmd=status", params, callback);
        configStore = OperatorConfigStore.getInstance(context);
        try {
            params.put("platform", 1);
            params.put("sdk_version", "1.0.12");
            // Read once at construction, so a config version that changes before the request is
            // sent is not picked up.
            params.put("config_version", configStore.getConfigVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        // No code check happens here, so a reply with a non-zero code still reaches the callback
        // as success.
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
