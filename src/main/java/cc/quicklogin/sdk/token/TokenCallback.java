package cc.quicklogin.sdk.token;

import cc.quicklogin.common.exception.WebException;

/**
 * Token获取回调接口
 */
public interface TokenCallback {

    /**
     * token获取成功
     */
    void onSuccess(TokenResult obj);

    /**
     * token获取失败
     */
    void onFailure(WebException e);
}
