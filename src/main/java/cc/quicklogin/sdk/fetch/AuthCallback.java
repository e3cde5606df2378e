package cc.quicklogin.sdk.fetch;

/**
 * 取号鉴权回调接口
 */
public interface AuthCallback {
    /**
     * 取号鉴权回调
     */
    void onResult(int providerIndex, int status, String msg, String auth);
}
