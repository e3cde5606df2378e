/*
 * Sends an already built pre-auth request over a network from NetworkSelector and reports through
 * AuthCallback with provider index 1. Success needs a top-level "code" of "0" plus a nested "data"
 * object, whose accessCode becomes the auth value. Empty replies, other codes, missing data,
 * exceptions and an unavailable network are all reported as status 1 with an empty auth.
 */
package cc.quicklogin.sdk.fetch;

import android.content.Context;
import android.net.Network;

import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.util.UrlUtils;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.HttpSender;
import cc.quicklogin.common.request.NetworkListener;
import cc.quicklogin.common.request.NetworkSelector;
import cc.quicklogin.sdk.model.HttpInfo;

import org.json.JSONObject;

public class CuTokenFetcher {

    private Context context;
    private AuthCallback callback;

    public void fetchToken(Context context, final HttpInfo request, AuthCallback authCallback) {
        this.context = context;
        this.callback = authCallback;
        // Logs the caller's thread id. Together with the log in onAvailable, it shows whether the
        // listener runs on a different thread from fetchToken.
        Logger.log("Cucc getToken \u5f53\u524d\u7ebf\u7a0b\uff1a"+Thread.currentThread().getId());

        NetworkListener networkListener = new NetworkListener() {
            @Override
            public void onAvailable(Network network) {
                Logger.log("onAvailable \u5f53\u524d\u7ebf\u7a0b\uff1a"+Thread.currentThread().getId());
                String host = UrlUtils.getAsciiHost(request.getUrl());
                try {
                    String response = HttpSender.getInstance(CuTokenFetcher.this.context).
                            sendRequest(network, request.getUrl(), request.getMethod(), request.getHeader(), request.getBody(), host, request.getContentType());
                    Logger.log("response==" + response);
                    if (response == null || response.length() <= 0) {
                        callback.onResult(1, 1, "Response\u54cd\u5e94\u5f02\u5e38", "");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);

                    // optString turns values into text, so a numeric 0 and the string "0" both
                    // match. A missing code defaults to "-1" and fails.
                    String resultCode = jsonObject.optString("code", "-1");
                    String resultDesc = jsonObject.optString("msg", "\u5931\u8d25");
                    if (resultCode.equals("0")) {
                        // When code is "0" but "data" is absent, status 1 is reported.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // A data object without accessCode reports status 0 with the literal
                            // "***" as auth.
                            String accessCode = data.optString("accessCode", "***");
                            callback.onResult(1, 0, resultDesc, accessCode);
                        } else {
                            callback.onResult(1, 1, "data \u4e3a\u7a7a", "");
                        }

                    } else {
                        callback.onResult(1, 1, resultDesc, "");
                    }

                } catch (Throwable e) {
                    // A WebException keeps its own message, and any other throwable gets a fixed
                    // message. The network is released only here.
                    String cuMsg = "\u8054\u901a\u8bf7\u6c42\u5931\u8d25";
                    if (e instanceof WebException) {
                        cuMsg = ((WebException) e).getMsg();
                    }
                    callback.onResult(1, 1, cuMsg, "");
                    NetworkSelector.getInstance(CuTokenFetcher.this.context).releaseNetwork();
                }

            }

            @Override
            public void onUnavailable() {
                callback.onResult(1, 1, "\u79fb\u52a8\u7f51\u7edc\u5207\u6362\u5931\u8d25", "");
            }
        };

        try {
            // If this call throws, no listener callback happens, so the exception's message is
            // reported directly.
            NetworkSelector.getInstance(context).requestNetwork(networkListener);
        } catch (Throwable e) {
            String cuMsg = null;
            if (e instanceof WebException) {
                cuMsg = ((WebException) e).getMsg();
            } else {
                cuMsg = e.getMessage();
            }
            callback.onResult(1, 1, cuMsg, "");
        }
    }

}
