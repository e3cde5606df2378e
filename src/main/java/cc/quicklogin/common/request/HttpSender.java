/*
 * Sends one HTTP or HTTPS request through HttpURLConnection, optionally bound to a given cellular
 * Network, and returns the first line of a 200 response body. sendApiRequest maps an ApiRequest's
 * method, form-or-JSON flag, URL, params and host onto sendRequest. sendRequestWithBody is the
 * header-less form used to follow redirects. The single instance applies one timeout to every
 * call, and any failure leaves as a DATA_REQUEST_FAIL error.
 */
package cc.quicklogin.common.request;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSender {

    private static volatile HttpSender instance = null;
    private Context appContext;
    /**
     * Hosts that fail HTTPS hostname verification even when the default verifier accepts them. The
     * list is empty here, so only the default check applies.
     */
    private static String[] excludedHosts = new String[0];

    private int timeoutMillis = 5000;

    private HttpSender(Context appContext) {
        this.appContext = appContext;
    }

    public static HttpSender getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null) {
                    instance = new HttpSender(context);
                }
            }
        }
        return instance;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * For host, null sends no Host header, an empty string sends the URL's own host, and anything
     * else is sent as is. For GET, content goes into the query string. For other methods it is
     * form-encoded or JSON-serialized according to conType, and any other conType leaves the body
     * empty.
     */
    public String sendRequest(Network mobileNetwork, String requestUrl, final String method, Map<String, String> extHeaders, Object content, String host, String conType) {
        HttpURLConnection conn = null;
        try {
            long st = System.currentTimeMillis();
            String params = "";
            if (content != null) {

                // 判断是get还是post
                if ("get".equals(method.toLowerCase())) {
                    String getParams = buildParams(content);
                    if (requestUrl.contains("?")) {
                        if (requestUrl.contains("=")) {
                            requestUrl += "&" + getParams;
                        } else {
                            requestUrl = requestUrl.substring(0, requestUrl.lastIndexOf("?") + 1) + getParams;
                        }
                    } else {
                        requestUrl += "?" + getParams;
                    }
                } else if ("application/x-www-form-urlencoded".equals(conType.toLowerCase())) {
                    params = buildParams(content);
                } else if ("application/json".equals(conType.toLowerCase())) {
                    params = content.toString();
                }
            }

            URL url = new URL(requestUrl);
            // Below Android 4.4 no request is made, and the caller receives null rather than an
            // exception.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return null;
            if (requestUrl.startsWith("https")) {
                if (mobileNetwork != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null; // 低于android5不支持走移动网络
                    conn = (HttpsURLConnection) mobileNetwork.openConnection(url);
                } else {
                    conn = (HttpsURLConnection) url.openConnection();
                }
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (TextUtils.isEmpty(hostname)) return false;

                        // 在默认主机名校验的基础上排除列表中的主机
                        return !(Arrays.asList(excludedHosts).contains(hostname))
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            } else {
                if (mobileNetwork != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null; // 低于android5不支持走移动网络
                    conn = (HttpURLConnection) mobileNetwork.openConnection(url);
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
            }

            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setDoInput(true);
            if (extHeaders != null && extHeaders.size() > 0) {
                Iterator<String> keys = extHeaders.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    conn.setRequestProperty(key, extHeaders.get(key));
                }
            }
            // Only POST turns on output and sends Content-Type. Any method other than GET or POST
            // is passed through verbatim, and setRequestMethod rejects names HttpURLConnection
            // does not know.
            if ("post".equals(method.toLowerCase())) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", conType);
                conn.setRequestMethod("POST");
            } else if ("get".equals(method.toLowerCase())) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod(method);
            }
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            if (host != null) {
                if ("".equals(host)) {
                    conn.setRequestProperty("Host", url.getHost()); // 手动指定使用的host头
                } else {
                    conn.setRequestProperty("Host", host); // 手动指定使用的host头
                }
            }
            conn.connect();

            Logger.log("正在执行请求：" + requestUrl + "，请求参数为：" + params);

            if (!"get".equals(method.toLowerCase())) {
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(params);
                osw.flush();
                osw.close();
            }
            // Only the first line of the body is returned, so a multi-line response is cut at the
            // first line break.
            if (conn.getResponseCode() == 200) {
                Logger.log("请求地址：" + requestUrl + "\n" + " 耗时：" + (System.currentTimeMillis() - st) + "毫秒");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                return br.readLine();
            } else if (conn.getResponseCode() == 302) {
                String redirectUrl = conn.getHeaderField("Location");
                return sendRequestWithBody(mobileNetwork, redirectUrl, "get", null, null, null);
            } else {
                throw ErrorCodes.DATA_REQUEST_FAIL.setMsg("网络请求失败，状态码：" + conn.getResponseCode() + "，原因：" + conn.getResponseMessage());
            }
        } catch (Throwable thr) {
            Logger.log(thr.getMessage());
            throw ErrorCodes.DATA_REQUEST_FAIL.setMsg("网络请求失败，原因：请求发生异常");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Turns a JSONObject into key=value pairs joined by "&", with values URL-encoded as UTF-8. For
     * {"a":"x y","b":1} it gives "a=x+y&b=1" once the trailing "&" is trimmed. A key whose value
     * cannot be read or encoded is skipped, and any other object is used through toString().
     */
    private String buildParams(Object content) {
        String params = "";
        if (content instanceof JSONObject) {
            Iterator<String> iterator = ((JSONObject) content).keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    params += String.format("%s=%s&", key, URLEncoder.encode(((JSONObject) content).get(key).toString(), "utf-8"));
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (params.length() > 0) {
                params = params.substring(0, params.length() - 1);
            }
        } else {
            params = content.toString();
        }
        return params;
    }

    public String sendRequestWithBody(Network mobileNetwork, String requestUrl, String method, Object content, String host, String contentType) {
        return sendRequest(mobileNetwork, requestUrl, method, null, content, host, contentType);
    }

    /**
     * GET or POST and form or JSON come from the request's flags. The request's getHost() becomes
     * the Host header argument, so absolute-URL requests send none.
     */
    public String sendApiRequest(Network network, ApiRequest request) {
        String method = request.isGetMethod() ? "get" : "post";
        String contentType = request.isFormEncoded() ? "application/x-www-form-urlencoded" : "application/json";
        return sendRequest(network, request.getUrl(), method, null, request.getParams(), request.getHost(), contentType);
    }
}
