/*
 * Queues ApiRequests by priority and runs them one at a time on a single-thread executor. Each
 * goes over the default network or, when the request requires it, over a cellular network obtained
 * from NetworkSelector. Every enqueue adds one task, which takes whichever queued request has the
 * highest priority at that moment. Results go to the request's own onSuccess and onFailure. For
 * cellular requests the HTTP call runs on the network callback's thread, so the executor thread is
 * free once the network has been requested.
 */
package cc.quicklogin.common.request;

import android.content.Context;
import android.net.Network;

import cc.quicklogin.common.exception.CatchingScheduledExecutor;
import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.exception.ExceptionHandlers;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.util.NetworkUtils;
import cc.quicklogin.common.util.SettingsManager;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestExecutor {

    /**
     * Static, so all instances share one queue. The 100 is only the initial capacity, because
     * PriorityBlockingQueue grows without bound.
     */
    private static final PriorityBlockingQueue<ApiRequest> requestQueue = new PriorityBlockingQueue<ApiRequest>(100, new RequestComparator());
    private static final CatchingScheduledExecutor executor = new CatchingScheduledExecutor(1, ExceptionHandlers.getHandler());

    private Context context;

    private static RequestExecutor instance;

    private RequestExecutor(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for every later request.
     */
    public static synchronized RequestExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new RequestExecutor(context);
        }
        return instance;
    }

    public void enqueue(ApiRequest request) {
        if (request != null) {
            Logger.log("添加的请求为：" + request.getPath());
            requestQueue.put(request);
            drainQueue();
        }
    }

    private void drainQueue() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // In practice this does not block, since each task is submitted after one put.
                    // The request taken may not be the one this enqueue added.
                    final ApiRequest request = requestQueue.take();
                    final long startTime = System.currentTimeMillis();
                    Logger.log("开始执行请求：" + request.getUrl());
                    try {
                        // 先判断当前是否有网络
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            request.onFailure(ErrorCodes.NO_NETWORK);//没有网络
                            return;
                        }

                        request.onBeforeExecute();

                        // On this path the HTTP call and onSuccess run on the executor thread. An
                        // exception from either is caught below and reported through onFailure.
                        if (!request.requiresMobileNetwork()) {
                            // 不需要移动网络，走普通网络请求即可
                            executeRequest(null, request);
                            return;
                        }

                        // A null setting counts as unknown and lets the request go on; only an
                        // explicit false stops it.
                        Boolean mobileNetworkEnabled = SettingsManager.getInstance(context).isMobileDataEnabled();
                        if (mobileNetworkEnabled != null && !mobileNetworkEnabled) {
                            request.onFailure(ErrorCodes.MOBILE_NETWORK_DISABLED); // 拦截所有的移动网络请求
                            return;
                        }

                        // 走移动网络
                        Logger.log("executor 当前线程：" + Thread.currentThread().getId());
                        NetworkSelector.getInstance(context).requestNetwork(new NetworkListener() {
                            @Override
                            public void onAvailable(Network network) {
                                Logger.log("onAvailable 当前线程：" + Thread.currentThread().getId() + "\n" + " 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                                try {
                                    // Runs on the ConnectivityManager callback thread. A failure
                                    // here reports the generic DATA_REQUEST_FAIL and releases the
                                    // network, so the next cellular request does not reuse it.
                                    executeRequest(network, request);
                                } catch (Throwable e) {
                                    WebException webException;
                                    if (e instanceof WebException) {
                                        webException = (WebException) e;
                                    } else {
                                        webException = new WebException(1, e.getMessage());
                                    }
                                    Logger.log("请求失败：requestUrl:" + request.getUrl() + ", response:" + webException.getMsg());
                                    request.onFailure(ErrorCodes.DATA_REQUEST_FAIL);
                                    NetworkSelector.getInstance(context).releaseNetwork();
                                }
                            }

                            @Override
                            public void onUnavailable() {
                                request.onFailure(ErrorCodes.MOBILE_NETWORK_ERROR); // 移动网络不可用
                            }
                        });
                    } catch (Throwable thr) {
                        WebException webException;
                        if (thr instanceof WebException) {
                            webException = (WebException) thr;
                        } else {
                            webException = new WebException(1, thr.getMessage());
                        }
                        Logger.log("请求失败：requestUrl:" + request.getUrl() + ", response:" + webException.getMsg());
                        request.onFailure(webException);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null network makes HttpSender use the default route.
     */
    private void executeRequest(Network network, ApiRequest request) {
        String response = HttpSender.getInstance(context).sendApiRequest(network, request);
        Logger.log("请求成功，requestUrl:" + request.getUrl() + ", response:" + response);
        request.onSuccess(response);
    }
}
