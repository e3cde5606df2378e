/*
 * Provides the singleton entry point for one-tap login. Building it registers a crash handler,
 * looks up the OAID on a background thread and starts a chain of configuration requests. getToken
 * later runs a precheck request whose response selects an operator and starts the per-operator
 * token fetchers. Fetcher results go through dispatchResult into resultListener, which turns them
 * into a TokenInfo for the tokenListener stored by the latest getToken call. The tokenListener and
 * tokenInfo fields are shared across calls and replaced on each one. getInstance(Context, String)
 * must run before getInstance() returns anything but null.
 */
package cc.quicklogin.sdk;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.common.operator.OperatorMapper;
import cc.quicklogin.common.oaid.OaidCallback;
import cc.quicklogin.common.oaid.OaidHelper;
import cc.quicklogin.common.util.DeviceHelper;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.util.NetworkUtils;
import cc.quicklogin.common.util.SettingsManager;
import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.exception.ExceptionHandlers;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.request.HttpSender;
import cc.quicklogin.common.request.NetworkSelector;
import cc.quicklogin.common.request.RequestExecutor;
import cc.quicklogin.common.request.ResponseCallback;
import cc.quicklogin.sdk.error.CrashHandler;
import cc.quicklogin.sdk.error.SdkErrorCodes;
import cc.quicklogin.sdk.fetch.AuthCallback;
import cc.quicklogin.sdk.fetch.CmTokenFetcher;
import cc.quicklogin.sdk.fetch.CtTokenFetcher;
import cc.quicklogin.sdk.fetch.CuTokenFetcher;
import cc.quicklogin.sdk.fetch.Operator;
import cc.quicklogin.sdk.fetch.PreAuthBuilder;
import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import cc.quicklogin.sdk.request.ConfigRequest;
import cc.quicklogin.sdk.request.ConfigStatusRequest;
import cc.quicklogin.sdk.request.Precheck3Request;
import cc.quicklogin.sdk.request.PrecheckConfigRequest;
import cc.quicklogin.sdk.request.StatusRequest;
import cc.quicklogin.sdk.security.OperatorConfigStore;
import cc.quicklogin.sdk.security.TokenGenerator;
import cc.quicklogin.sdk.token.TokenCallback;
import cc.quicklogin.sdk.token.TokenResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile LoginHelper instance;
    /**
     * One-thread pool shared by the class; here it only runs the OAID lookup off the constructing
     * thread.
     */
    private static final ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    private OaidHelper oaidHelper;
    private Context context;
    private String appKey;
    private CrashHandler crashHandler;
    /**
     * Internal callback that converts results into TokenInfo for the current tokenListener; the
     * early failures in getToken, dispatchResult and the crash handler all report through it.
     */
    private TokenCallback resultListener;
    /**
     * Set by each getToken call and read when a result arrives, so overlapping calls deliver to
     * whichever listener was set last.
     */
    private TokenListener tokenListener;
    private TokenInfo tokenInfo = new TokenInfo();

    /**
     * Only the first call's context and key are used; later calls return the existing instance and
     * ignore their arguments.
     */
    public static LoginHelper getInstance(Context context, String key) {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper(context, key);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until the two-argument getInstance has run once.
     */
    public static LoginHelper getInstance() {
        return instance;
    }


    private LoginHelper(Context context, String key) {
        // Keeps the application context so the long-lived singleton does not hold on to a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.appKey = key;
        this.crashHandler = CrashHandler.getInstance();
        ExceptionHandlers.getInstance().register(crashHandler);
        resultListener = new TokenCallback() {
            @Override
            public void onSuccess(TokenResult result) {
                // Results with any code other than the 0 of SUCCESS, or arriving while no listener
                // is set, are dropped without a callback.
                if (result != null && result.getCode() == ErrorCodes.SUCCESS.getCode()) {
                    if (tokenListener != null) {
                        tokenInfo = new TokenInfo();
                        tokenInfo.setResultCode(result.getCode());
                        tokenInfo.setMsg(result.getMsg());
                        tokenInfo.setAccessCode(result.getToken());
                        tokenInfo.setTraceId(result.getTraceId());
                        // operatorType here is the 0, 1 or 2 that dispatchResult received, and
                        // OperatorMapper converts it for the public TokenInfo.
                        tokenInfo.setOperatorType(OperatorMapper.map(result.getOperatorType()));
                        tokenInfo.setMobile(result.getMobile());
                        tokenListener.onTokenSuccess(tokenInfo);
                    }
                }
            }

            @Override
            public void onFailure(WebException error) {
                if (tokenListener != null) {
                    // A failure carries only code and message; accessCode, traceId, operator and
                    // mobile are not set on this fresh TokenInfo.
                    tokenInfo = new TokenInfo();
                    tokenInfo.setResultCode(error.getCode());
                    tokenInfo.setMsg(error.getMsg());
                    tokenListener.onTokenFail(tokenInfo);
                }
            }
        };

        crashHandler.setCallback(resultListener);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Running the lookup on the executor keeps the constructor from waiting on it;
                    // the OAID reaches DeviceHelper only later, when onOaid fires.
                    oaidHelper = new OaidHelper(new OaidCallback() {
                        @Override
                        public void onOaid(String oaid) {
                            Logger.log("oaid: " + oaid);
                            DeviceHelper.getInstance(context).setOaid(oaid);
                        }
                    });
                    oaidHelper.start(LoginHelper.this.context);
                }
            });
        }
        // Starts the configuration check once per instance, at the moment the singleton is first
        // created.
        queryConfig();
    }

    public String getKey() {
        return this.appKey;
    }

    private OperatorConfigStore getConfig() {
        return OperatorConfigStore.getInstance(this.context);
    }

    /**
     * Without a stored operator it goes straight to requestConfig. Otherwise it asks the server
     * for status, compares against the local configVersion from OperatorConfigStore and chooses
     * the follow-up from the reply.
     */
    private void queryConfig() {
        String operator = getConfig().getOperator();
        if (TextUtils.isEmpty(operator)) {
            requestConfig();
        } else {
            JSONObject request = new JSONObject();
            try {
                request.put("key", getKey());
            } catch (JSONException ignore) {
            }
            StatusRequest statusRequest = new StatusRequest(this.context, request, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        int code = responseJson.optInt("code", -1);
                        if (code == 0) {
                            // A "status" field takes priority over version comparison. Only status
                            // 1 triggers a refresh, and sourceConfig (default true) picks
                            // reportLogin over requestConfig.
                            boolean hasStatus = responseJson.has("status");
                            boolean sourceConfig = responseJson.optBoolean("sourceConfig", true);
                            if (hasStatus) {
                                // optInt falls back to 1 if status is present but not numeric, so
                                // such a reply still triggers a refresh; any other number, such as
                                // 0, leaves the stored config alone.
                                int status = responseJson.optInt("status", 1);
                                if (status == 1) {
                                    if (sourceConfig) {
                                        reportLogin();
                                    } else {
                                        requestConfig();
                                    }
                                }
                            } else {
                                // A missing configVersion reads as 0, so no refresh happens unless
                                // the local version is negative; with server 5 and local 3, 3 < 5
                                // triggers the refresh.
                                int configVersion = responseJson.optInt("configVersion");
                                long local = getConfig().getConfigVersion();
                                if (local < configVersion) {
                                    if (sourceConfig) {
                                        reportLogin();
                                    } else {
                                        requestConfig();
                                    }
                                }
                            }
                        } else {
                            // A non-zero code, a parse error or a transport failure all fall
                            // through to queryConfigStatus.
                            queryConfigStatus();
                        }
                    } catch (JSONException exception) {
                        Logger.log(exception);
                        queryConfigStatus();
                    }
                }

                @Override
                public void onFailure(WebException error) {
                    queryConfigStatus();
                }
            });
            RequestExecutor.getInstance(this.context).enqueue(statusRequest);
        }
    }

    // Fallback when the status query fails or returns an error code
    private void queryConfigStatus() {
        JSONObject request = new JSONObject();
        try {
            request.put("key", getKey());
        } catch (JSONException ignore) {
        }
        ConfigStatusRequest statusRequest = new ConfigStatusRequest(this.context, request, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("code", -1);
                    // Code 0 with a status other than 1 is the only outcome that ends the chain; a
                    // non-zero code, a parse error or a transport failure all go to reportLogin.
                    if (code == 0) {
                        int status = responseJson.optInt("status", 1);
                        if (status == 1) {
                            reportLogin();
                        }
                    } else {
                        reportLogin();
                    }
                } catch (JSONException exception) {
                    Logger.log(exception);
                    reportLogin();
                }
            }

            @Override
            public void onFailure(WebException error) {
                reportLogin();
            }
        });
        RequestExecutor.getInstance(this.context).enqueue(statusRequest);
    }

    /**
     * The success callback does nothing here, so after a successful ConfigRequest the chain stops;
     * only a failure goes on to reportLogin.
     */
    private void requestConfig() {
        JSONObject request = new JSONObject();
        try {
            request.put("key", getKey());
        } catch (JSONException ignore) {
        }
        ConfigRequest configRequest = new ConfigRequest(this.context, request, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(WebException error) {
                reportLogin();
            }
        });
        RequestExecutor.getInstance(this.context).enqueue(configRequest);
    }

    private void reportLogin() {
        JSONObject request = new JSONObject();
        try {
            request.put("key", getKey());
        } catch (JSONException ignore) {
        }
        // Sent with a null callback, so this last step of the chain neither reads its reply nor
        // falls back on failure.
        PrecheckConfigRequest precheckConfigRequest = new PrecheckConfigRequest(this.context, request, null);
        RequestExecutor.getInstance(this.context).enqueue(precheckConfigRequest);
    }

    /**
     * Returns at once; the outcome reaches the listener later through resultListener, either from
     * the environment checks below or from the operator fetchers. startTime is captured first so
     * the logged durations include those checks.
     */
    public void getToken(TokenListener listener, int overTime) {
        long startTime = System.currentTimeMillis();
        if (listener == null) {
            Logger.warn("TokenListener 不能为空！");
            return;
        }
        // Timeouts outside 500 to 20000 ms become 5000: 300 gives 5000, 20000 stays 20000 and
        // 20001 gives 5000.
        if (overTime < 500 || overTime > 20000) {
            overTime = 5000;
        }
        // The timeout is set on the shared HttpSender, so it also applies to any later request
        // that sender carries.
        HttpSender.getInstance(this.context).setTimeoutMillis(overTime);
        // Stored before the checks so their early failures reach this listener via
        // resultListener.onFailure.
        tokenListener = listener;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            resultListener.onFailure(ErrorCodes.NO_NETWORK);
            return;
        }
        if (!SettingsManager.getInstance(this.context).hasSimCard()) {
            resultListener.onFailure(ErrorCodes.NO_SIM_CARD);
            return;
        }
        // A null result means the state could not be read; only an explicit false stops the call,
        // and null goes on to the precheck.
        Boolean available = SettingsManager.getInstance(this.context).isMobileDataEnabled();
        if (available != null && !available) {
            resultListener.onFailure(ErrorCodes.MOBILE_NETWORK_DISABLED);
        } else {
            Precheck3Request precheckRequest = new Precheck3Request(this.context, null, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.log(response + "\n 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                    if (TextUtils.isEmpty(response)) {
                        // Failures in this callback are thrown as WebException rather than passed
                        // to resultListener, so how they surface depends on whatever invokes
                        // onSuccess.
                        throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("预取号失败，预取号返回结果为空");
                    }
                    Operator operatorType;
                    String accessCode;
                    String mobile;
                    try {
                        JSONObject data = new JSONObject(response);
                        String code = data.optString("code");
                        // optString turns a numeric code into text, so both 0 and "0" in the reply
                        // pass this check.
                        if (!"0".equals(code)) {
                            throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("预取号失败，无结果返回");
                        }
                        JSONObject result = data.optJSONObject("data");
                        if (result == null) {
                            throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("预取号失败，无数据返回");
                        }
                        accessCode = result.optString("accessCode");
                        mobile = result.optString("mobile");
                        String operatorName = result.optString("operatorType");
                        operatorType = null;
                        // optString returns an empty string when operatorType is missing, so the
                        // switch never sees null; any value other than CM, CU or CT leaves
                        // operatorType null and is rejected below.
                        switch (operatorName) {
                            case "CM":
                                operatorType = Operator.CM;
                                break;
                            case "CU":
                                operatorType = Operator.CU;
                                break;
                            case "CT":
                                operatorType = Operator.CT;
                                break;
                        }
                    } catch (JSONException exception) {
                        throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("预取号失败，json解析异常");
                    }
                    if (operatorType == null) {
                        throw SdkErrorCodes.PRE_FETCH_FAIL.setMsg("预取号失败，无法确定当前运营商");
                    }
                    // Each non-null operator config in operatorInfo starts its own fetcher with
                    // this shared callback, so more than one result may reach the listener for a
                    // single getToken call.
                    OperatorInfo operatorInfo = PreAuthBuilder.buildRequest(LoginHelper.this.context, appKey, operatorType);
                    AuthCallback callback = new AuthCallback() {
                        @Override
                        public void onResult(int operatorType, int status, String msg, String accessToken) {
                            Logger.log("运营商：" + operatorType + "，耗时：\n 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                            // Codes 0, 1 and 2 are handled as CM, CU and CT, and any other code is
                            // ignored. A failed fetch still dispatches a success: the precheck
                            // accessCode is kept as the token, the trace id is built with a null
                            // access token, and the failure is only recorded on operatorInfo.
                            switch (operatorType) {
                                case 0:
                                    if (status == 0) {
                                        dispatchResult(0, accessCode, accessToken, mobile);
                                    } else {
                                        operatorInfo.setCmStatus(1);
                                        operatorInfo.setCmMsg(msg);
                                        dispatchResult(0, accessCode, null, mobile);
                                    }
                                    break;
                                case 1:
                                    if (status == 0) {
                                        dispatchResult(1, accessCode, accessToken, mobile);
                                    } else {
                                        operatorInfo.setCuStatus(1);
                                        operatorInfo.setCuMsg(msg);
                                        dispatchResult(1, accessCode, null, mobile);
                                    }
                                    break;
                                case 2:
                                    if (status == 0) {
                                        dispatchResult(2, accessCode, accessToken, mobile);
                                    } else {
                                        operatorInfo.setCtStatus(1);
                                        operatorInfo.setCtMsg(msg);
                                        dispatchResult(2, accessCode, null, mobile);
                                    }
                                    break;
                            }
                        }
                    };
                    Logger.log("operatorInfo==" + operatorInfo);
                    // A missing config marks that operator as failed on operatorInfo with a
                    // not-supported message; no fetcher runs for it and no result is sent for it.
                    if (operatorInfo.getCm() != null) {
                        new CmTokenFetcher().fetchToken(LoginHelper.this.context, operatorInfo.getCm(), callback);
                    } else {
                        operatorInfo.setCmStatus(1);
                        operatorInfo.setCmMsg("暂不支持中国移动");
                    }
                    if (operatorInfo.getCu() != null) {
                        new CuTokenFetcher().fetchToken(LoginHelper.this.context, operatorInfo.getCu(), callback);
                    } else {
                        operatorInfo.setCuStatus(1);
                        operatorInfo.setCuMsg("暂不支持中国联通");
                    }
                    if (operatorInfo.getCt() != null) {
                        new CtTokenFetcher().fetchToken(LoginHelper.this.context, operatorInfo.getCt(), callback);
                    } else {
                        operatorInfo.setCtStatus(1);
                        operatorInfo.setCtMsg("暂不支持中国电信");
                    }
                }

                @Override
                public void onFailure(WebException error) {
                }
            });
            RequestExecutor.getInstance(this.context).enqueue(precheckRequest);
        }
    }

    /**
     * Always builds a SUCCESS result with platform 1, the precheck accessCode as the token and a
     * trace id generated from the operator access token and mobile. It then passes the result to
     * resultListener, whose check on the SUCCESS code lets it through to the listener.
     */
    private void dispatchResult(int operatorType, String accessCode, String accessToken, String mobile) {
        TokenResult result = new TokenResult();
        result.setCode(ErrorCodes.SUCCESS.getCode());
        result.setMsg(ErrorCodes.SUCCESS.getMsg());
        result.setOperatorType(operatorType);
        result.setPlatform(1);
        result.setToken(accessCode);
        result.setTraceId(TokenGenerator.generateToken(accessToken, mobile));
        result.setMobile(mobile);
        resultListener.onSuccess(result);
    }


    /**
     * Only releases the network held by NetworkSelector; the singleton, its executor and the
     * stored listener remain.
     */
    public void destroy() {
        NetworkSelector.getInstance(this.context).releaseNetwork();
    }

    /**
     * Enables debug logging globally through Logger; nothing in this class turns it off again.
     */
    public void setDebug() {
        Logger.setDebugEnabled(true);
    }
}
