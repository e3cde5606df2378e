package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.ApiRequest;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.sdk.error.SdkErrorCodes;
import cc.quicklogin.sdk.model.OperatorConfig;
import cc.quicklogin.sdk.security.ConfigHelper;
import cc.quicklogin.sdk.security.OperatorConfigStore;
import cc.quicklogin.sdk.security.RsaAlgorithm;
import cc.quicklogin.sdk.security.RsaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Precheck3Request extends ApiRequest {

    public Precheck3Request(Context context, JSONObject params, ResponseCallback callback) {
        super(context, "https://opencloud.wostore.cn/openapi/netauth/precheck/u3", params, callback);
    }

    @Override
    public void onBeforeExecute() {
        JSONObject jsonObject=new JSONObject();
        OperatorConfig config = ConfigHelper.parseConfig(OperatorConfigStore.getInstance(context).getOperator());
        // With no stored config there is nothing to sign, so execution stops here with
        // CONFIG_NOT_FOUND.
        if (config == null) {
            Logger.log("未获取到配置信息，预取号使用SDK默认配置信息");
            throw SdkErrorCodes.CONFIG_NOT_FOUND;
        }

        // The same timestamp goes into both the "timestamp" field and the signed string, so the
        // two must stay one value.
        long timestamp = System.currentTimeMillis();
        String sdkVersion = config.getSdkVersion(3);
        String apiVersion = config.getApiVersion(3);
        String appId = config.getAppId(3);
        String format = config.getFormat(3);
        String extraParam = config.getExtraParam(3);
        String businessType = config.getBusinessType(3);
        String privateKey = config.getPrivateKey(3);

        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("callback", extraParam);
            jsonObject.put("client_id", appId);
            jsonObject.put("client_type", sdkVersion);
            jsonObject.put("version", apiVersion);
            jsonObject.put("format", format);
            jsonObject.put("business_type", businessType);
            // The signed text joins the values in a fixed order with no separators. Changing the
            // order or any single value changes the signature. privateKey is used as the
            // SHA1withRSA signing key.
            String sign = RsaUtil.signToBase64(businessType + extraParam + appId + sdkVersion + format + timestamp + apiVersion, privateKey, RsaAlgorithm.SHA1withRSA);
            jsonObject.put("sign",sign);
            setParams(jsonObject);
        } catch (JSONException e) {
            // JSON errors map to PRE_FETCH_FAIL. Every other exception, including a signing
            // failure, maps to SIGN_INVALID.
            throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("json 存储异常");
        } catch (Exception e) {
            throw SdkErrorCodes.SIGN_INVALID ;
        }
    }

    @Override
    public void onSuccess(String response) {
        if (getCallback() !=null){
            getCallback().onSuccess(response);
        }
    }

    @Override
    public void onFailure(WebException e) {
        // Rethrows the web error rather than passing it to the callback.
        throw e;
    }

    @Override
    public boolean isGetMethod() {
        return true;
    }

    @Override
    public boolean requiresMobileNetwork() {
        return true;
    }

}
