/*
 * Describes one HTTP call for RequestExecutor: subclasses decide GET or POST and handle the
 * result, and may override body encoding, cellular routing, host and priority. The base class
 * turns a relative path into an HTTPS URL.
 */
package cc.quicklogin.common.request;

import android.content.Context;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.util.DeviceHelper;

import org.json.JSONObject;

public abstract class ApiRequest {

    public Context context;

    private String path;
    private JSONObject params;
    private ResponseCallback callback;

    protected ApiRequest(Context context, String path, JSONObject params, ResponseCallback callback) {
        this.context = context;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 请求线程中回调
     */
    public abstract void onSuccess(String response);

    /**
     * 请求线程中回调
     */
    public abstract void onFailure(WebException e);

    /**
     * 是否是get请求，否则为post
     */
    public abstract boolean isGetMethod();

    public final String getPath() {
        return path;
    }

    public String getUrl() {
        if (!path.startsWith("http") && getHost() != null) {
            return "https://" + getHost() + "/" + path;
        } else {
            return path;
        }
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * 是否必须走移动网络，缺省为false
     */
    public boolean requiresMobileNetwork() {
        return false;
    }

    /**
     * 是否是以表单的方式提交，缺省为json方式
     */
    public boolean isFormEncoded() {
        return false;
    }

    /**
     * HttpSender.sendApiRequest also sends this value as the Host header; null, as for absolute
     * URLs, sends none.
     */
    public String getHost() {
        return path.startsWith("http")  ? null : "api.sdk-service.example";
    }

    public void onBeforeExecute() {
        // 在请求开始前执行
    }

    public int getPriority() {
        return 0; // 越大越优先
    }

    protected DeviceHelper getDeviceHelper() {
        return DeviceHelper.getInstance(context);
    }
}
