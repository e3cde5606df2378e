/*
 * Sends an already built pre-auth request over a network obtained from NetworkSelector and reports
 * the outcome through AuthCallback with provider index 0. fetchToken stores the context and
 * callback in fields and registers a listener. The listener's onAvailable sends the request on the
 * network it is given, parses the JSON reply, and reports either status 0 with the token or status
 * 1 with a message. A network that cannot be obtained is reported as status 1, either from
 * onUnavailable or from an exception thrown by requestNetwork.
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

public class CmTokenFetcher {

    private Context context;
    private AuthCallback callback;

    /**
     * Results arrive later through authCallback, not as a return value. Because context and
     * callback are instance fields, a second call on the same object replaces them for any
     * listener that is still pending.
     */
    public void fetchToken(Context context, final HttpInfo request, AuthCallback authCallback) {
        this.context = context;
        this.callback = authCallback;

        NetworkListener networkListener = new NetworkListener() {
            @Override
            public void onAvailable(Network network) {
                // The ASCII form of the URL's host is passed to sendRequest alongside the full
                // URL.
                String host = UrlUtils.getAsciiHost(request.getUrl());
                try {
                    String response = HttpSender.getInstance(CmTokenFetcher.this.context).
                            sendRequest(network, request.getUrl(), request.getMethod(), request.getHeader(), request.getBody(), host, request.getContentType());
                    Logger.log("response==" + response);
                    // A null or empty reply is reported as status 1 with a fixed message and an
                    // empty auth string.
                    if (response == null || response.length() <= 0) {
                        callback.onResult(0, 1, "Response\u54cd\u5e94\u5f02\u5e38", "");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // The useful fields sit in a nested "body" object, and a missing or empty one
                    // is treated like an empty reply.
                    JSONObject body = jsonObject.optJSONObject("body");
                    if (body == null || body.length() <= 0) {
                        callback.onResult(0, 1, "body\u54cd\u5e94\u5f02\u5e38", "");
                        return;
                    }
                    String resultCode = body.optString("resultCode", "-1");
                    String resultDesc = body.optString("resultDesc", "\u5931\u8d25");
                    // Only "103000" counts as success. For example,
                    // {"body":{"resultCode":"103000","token":"abc"}} yields onResult(0, 0,
                    // resultDesc, "abc"). Any other code, including the "-1" default when the key
                    // is absent, yields status 1 with the description.
                    if (resultCode.equals("103000")) {
                        // A success without a token key reports the literal "***" as the auth
                        // value.
                        String token = body.optString("token", "***");
                        callback.onResult(0, 0, resultDesc, token);
                    }else {
                        callback.onResult(0, 1, resultDesc, "");
                    }

                } catch (Throwable e) {
                    // A WebException supplies its own message, while any other throwable, JSON
                    // parse errors included, gets a fixed message. The selected network is
                    // released only on this path.
                    String cmMsg = "\u79fb\u52a8\u8bf7\u6c42\u5931\u8d25";
                    if (e instanceof WebException) {
                        cmMsg = ((WebException)e).getMsg();
                    }
                    callback.onResult(0, 1, cmMsg, "");
                    NetworkSelector.getInstance(CmTokenFetcher.this.context).releaseNetwork();
                }
            }

            @Override
            public void onUnavailable() {
                callback.onResult(0, 1, "\u79fb\u52a8\u7f51\u7edc\u5207\u6362\u5931\u8d25", "");
            }
        };

        try {
            // If requestNetwork throws synchronously, the listener never fires, and the error goes
            // to the callback here instead.
            NetworkSelector.getInstance(context).requestNetwork(networkListener);
        }catch (Throwable e) {
            String cmMsg = null;
            if (e instanceof WebException) {
                cmMsg = ((WebException)e).getMsg();
            }else {
                cmMsg = e.getMessage();
            }
            callback.onResult(0, 1, cmMsg, "");
        }
    }

}
