/*
 * Gathers app, device, network and location details into params, encrypts the whole set with AES
 * under a freshly made key, and passes only the ciphertext to setParams. The key is kept on the
 * request's device helper. When a reply has code 0 and a non-empty body, that same helper goes to
 * ConfigHelper.loadConfig along with the body. The callback hears of success for any reply that
 * arrives, whatever its code.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.location.LocationHelper;
import cc.quicklogin.common.request.ApiRequest;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.common.util.AesUtils;
import cc.quicklogin.common.util.KeyUtils;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.util.NetworkUtils;
import cc.quicklogin.common.util.SettingsManager;
import cc.quicklogin.sdk.security.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecheckConfigRequest extends ApiRequest {
    public PrecheckConfigRequest(Context context, JSONObject params, ResponseCallback callback) {
        super(context, "uaid/auth/precheck/config", params, callback);
        try {
            params.put("api_version", "1.0");
            params.put("auth",getDeviceHelper().getAuth());
            params.put("sdk_version", "1.0.12");
            // The timestamp is taken when the request object is built, not when it is sent.
            params.put("timestamp", System.currentTimeMillis());
            params.put("timezone", SettingsManager.getInstance(context).getTimezone());

            JSONObject devicesBean = new JSONObject();
            devicesBean.put("os", 1);
            devicesBean.put("os_version", Build.VERSION.RELEASE);
            devicesBean.put("model", Build.MODEL);
            devicesBean.put("manufacturer", Build.MANUFACTURER);
            devicesBean.put("device_type",  SettingsManager.getInstance(context).getDeviceType());
            devicesBean.put("screen_width", SettingsManager.getInstance(context).getScreenWidth());
            devicesBean.put("screen_height", SettingsManager.getInstance(context).getScreenHeight());
            devicesBean.put("imei",  SettingsManager.getInstance(context).getImei());
            devicesBean.put("android_id", SettingsManager.getInstance(context).getAndroidId());
            devicesBean.put("android_ad_id", "");
            devicesBean.put("oaid",getDeviceHelper().getOaid());
            params.put("device", devicesBean);


            JSONObject networkBean = new JSONObject();
            networkBean.put("connect_type",NetworkUtils.getConnectType(context));
            networkBean.put("carrier",SettingsManager.getInstance(context).getCarrier());
            params.put("network", networkBean);

            JSONObject geoBean = new JSONObject();
            Location location = LocationHelper.getInstance(context).getLocation();
            // Without a known location the geo object is still added, only empty, so params always
            // carries a "geo" key.
            if (location!=null){
                geoBean.put("lat",location.getLatitude());
                geoBean.put("lng",location.getLongitude());
                geoBean.put("location_accuracy",location.getAccuracy());
                geoBean.put("coord_time",location.getTime());
            }
            params.put("geo", geoBean);



            JSONObject jsonObject=new JSONObject();

            // jsonObject is still empty here, so optString always falls back to KeyUtils.getKey().
            // The key must be stored before the next line, which reads it back through
            // getSecurityKey for the encryption. The whole params object, nested device, network
            // and geo included, is serialised and encrypted with a fixed 16-byte IV.
            getDeviceHelper().setSecurityKey(jsonObject.optString("securityKey", KeyUtils.getKey()));
            // the plain parameters are sent encrypted in the "info" field
            jsonObject.put("info", AesUtils.encrypt(params.toString(), getDeviceHelper().getSecurityKey(), "0000000000000000".getBytes()));

            setParams(jsonObject);
        } catch (JSONException e) {
            // A JSONException at any put skips every later step, setParams included.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int code = result.optInt("code", -1);
            if (code == 0) {
                String bodyStr = result.optString("body");
                if (!TextUtils.isEmpty(bodyStr)) {
                    ConfigHelper.loadConfig(context,bodyStr, getDeviceHelper());
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
        }finally {
            // finally makes every reply end in onSuccess, even one with a non-zero code, an empty
            // body or invalid JSON. Only the loadConfig call depends on the contents.
            if (getCallback() !=null){
                getCallback().onSuccess(response);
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
        // Returns false, while the other requests in this package return true.
        return false;
    }


    @Override
    public int getPriority() {
        return 20;
    }
}
