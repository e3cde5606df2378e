/*
 * Holds four shared WebException constants with codes 2000 to 2003 and fixed messages.
 */
package cc.quicklogin.sdk.error;

import cc.quicklogin.common.exception.WebException;

/**
 * Because the constants are shared, a caller that needs another message uses setMsg, which returns
 * a copy with the same code and leaves the constant as it was.
 */
public class SdkErrorCodes extends cc.quicklogin.common.exception.ErrorCodes {

    /**
     * 未获取到配置项
     */
    public static final WebException CONFIG_NOT_FOUND = new WebException(2000, "\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u4fe1\u606f");
    /**
     * 签名异常
     */
    public static final WebException SIGN_INVALID = new WebException(2001,"\u9884\u53d6\u53f7\u7b7e\u540d\u5f02\u5e38");

    /**
     * 预取号失败
     */
    public static final WebException PRE_FETCH_FAIL = new WebException(2002,"\u9884\u53d6\u53f7\u5931\u8d25");


    /**
     * 运营商未获取到配置项
     */
    public static final WebException OPERATOR_CONFIG_NOT_FOUND = new WebException(2003,"\u672a\u83b7\u53d6\u5230\u8fd0\u8425\u5546\u4fa7\u914d\u7f6e\u4fe1\u606f");

}
