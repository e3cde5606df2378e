/*
 * Sends an already built pre-auth request over a network from NetworkSelector and reports through
 * AuthCallback with provider index 2. When the JSON reply has result 0, its "data" string is
 * AES-decrypted with the key stored on the HttpInfo, and the accessCode inside becomes the auth
 * value. PreAuthBuilder stores that key when it builds the request. Every other outcome is
 * reported as status 1 with an empty auth: an empty reply, a nonzero result, a missing or wrongly
 * sized key, a different operatorType, or a thrown exception.
 */
package cc.quicklogin.sdk.fetch;

import android.content.Context;
import android.net.Network;

import cc.quicklogin.common.util.AesUtils;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.util.UrlUtils;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.HttpSender;
import cc.quicklogin.common.request.NetworkListener;
import cc.quicklogin.common.request.NetworkSelector;
import cc.quicklogin.sdk.model.HttpInfo;

import org.json.JSONObject;

public class CtTokenFetcher {

    private Context context;
    private AuthCallback callback;

    public void fetchToken(Context context, final HttpInfo request, AuthCallback authCallback) {
        this.context = context;
        this.callback = authCallback;

        NetworkListener networkListener = new NetworkListener() {
            @Override
            public void onAvailable(Network network) {
                String host = UrlUtils.getAsciiHost(request.getUrl());
                try {
                    String response = HttpSender.getInstance(CtTokenFetcher.this.context).
                            sendRequest(network, request.getUrl(), request.getMethod(), request.getHeader(), request.getBody(), host, request.getContentType());
                    Logger.log("response==" + response);
                    if (response == null || response.length() <= 0) {
                        callback.onResult(2, 1, "Response\u54cd\u5e94\u5f02\u5e38", "");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing result key defaults to -1, so only an explicit 0 reaches the
                    // decrypt branch.
                    int result = jsonObject.optInt("result", -1);
                    String msg = jsonObject.optString("msg", "\u5931\u8d25");
                    if (result == 0 ) {
                        String data = jsonObject.optString("data", "");


                        // The reply's data is encrypted with the key generated when the request
                        // was built, so without that key stored on the HttpInfo the reply cannot
                        // be read.
                        if (request.getEncryptionKey() != null) {
                            String ctKey = request.getEncryptionKey();
                            // Only a 16-character key is accepted; any other length is reported as
                            // a key error before any decryption is tried.
                            if (ctKey.length() == 16) {
                                String decryption = AesUtils.decrypt(data, ctKey);
                                JSONObject jsonData = new JSONObject(decryption);

                                // A missing operatorType defaults to "CT" and is accepted; only an
                                // explicit different value is rejected.
                                if ("CT".equals(jsonData.optString("operatorType", "CT"))) {
                                    // A decrypted payload without accessCode still reports status
                                    // 0, with an empty auth string.
                                    String auth = jsonData.optString("accessCode", "");
                                    callback.onResult(2, 0, msg, auth);
                                    return;
                                } else {
                                    callback.onResult(2, 1, "\u7535\u4fe1\u8fd0\u8425\u5546\u9519\u8bef", "");
                                    return;
                                }
                            } else {
                                callback.onResult(2, 1, "ctkey\u53c2\u6570\u5f02\u5e38", "");
                                return;
                            }

                        } else {
                            callback.onResult(2, 1, "auth\u53c2\u6570\u5f02\u5e38", "");
                            return;
                        }

                    } else {
                        // 失败
                        callback.onResult(2, 1, msg, "");
                        return;
                    }

                } catch (Throwable e) {
                    // Decryption failures and malformed decrypted JSON also land here, reported
                    // with a fixed message unless the throwable is a WebException. The network is
                    // released only on this path.
                    String ctMsg = "\u7535\u4fe1\u8bf7\u6c42\u5931\u8d25";
                    if (e instanceof WebException) {
                        ctMsg = ((WebException)e).getMsg();
                    }
                    callback.onResult(2, 1, ctMsg, "");
                    NetworkSelector.getInstance(CtTokenFetcher.this.context).releaseNetwork();
                }
            }

            @Override
            public void onUnavailable() {
                // Uses the same fixed message string as the onUnavailable handlers of the other
                // two fetchers.
                callback.onResult(2, 1, "\u79fb\u52a8\u7f51\u7edc\u5207\u6362\u5931\u8d25", "");
            }
        };

        try {
            // A synchronous failure of requestNetwork bypasses the listener and is reported here
            // with the exception's message.
            NetworkSelector.getInstance(context).requestNetwork(networkListener);
        }catch (Throwable e) {
            String ctMsg = null;
            if (e instanceof WebException) {
                ctMsg = ((WebException)e).getMsg();
            }else {
                ctMsg = e.getMessage();
            }
            callback.onResult(2, 1, ctMsg, "");
        }
    }

}
