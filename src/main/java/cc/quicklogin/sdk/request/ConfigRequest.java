/*
 * Fetches operator configuration by GET from a fixed config endpoint. A reply with code 0 and a
 * non-empty body is handed to ConfigHelper.loadConfig with the request's device helper, and then
 * success is reported. Every other reply becomes OPERATOR_CONFIG_NOT_FOUND, while transport
 * failures pass through unchanged.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.ApiRequest;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.sdk.error.SdkErrorCodes;
import cc.quicklogin.sdk.security.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置接口
 */
public class ConfigRequest extends ApiRequest {
    public ConfigRequest(Context context, JSONObject params, ResponseCallback callback) {
        super(context, "https://opencloud.wostore.cn/zidinfo/c?cmd=config", params, callback);
        try {
            // These puts change the caller's params object in place, so a caller that reuses that
            // object afterwards also sees platform and sdk_version.
            params.put("platform", 1);
            params.put("sdk_version", "1.0.12");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A missing or non-numeric code defaults to -1, which falls into the failure branch
            // below.
            int code = result.optInt("code", -1);
            if (code == 0) {
                String bodyStr = result.optString("body");
                if (!TextUtils.isEmpty(bodyStr)) {
                    // Only a non-empty body under code 0 reaches loadConfig and onSuccess. An empty
                    // body, any other code and unparsable JSON all report OPERATOR_CONFIG_NOT_FOUND.
                    ConfigHelper.loadConfig(context,bodyStr, getDeviceHelper());
                    // loadConfig has already run by this point, and the callback gets the whole
                    // raw response rather than just the body. Every callback use is guarded, so a
                    // null callback drops the outcome silently.
                    if (getCallback() !=null){
                        getCallback().onSuccess(response);
                    }
                } else {
                    if (getCallback() !=null){
                        getCallback().onFailure(SdkErrorCodes.OPERATOR_CONFIG_NOT_FOUND);
                    }
                }
            } else {
                if (getCallback() !=null){
                    getCallback().onFailure(SdkErrorCodes.OPERATOR_CONFIG_NOT_FOUND);
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
            if (getCallback() !=null){
                getCallback().onFailure(SdkErrorCodes.OPERATOR_CONFIG_NOT_FOUND);
            }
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
        // Returns 20, above the 10 that both status requests in this package return.
        return 20;
    }
}
