/*
 * Plain result object handed to TokenCallback.onSuccess, bundling a status code, message, token,
 * operator type, phone number and trace id. Fields are filled one at a time through setters. auth
 * and abilityType are visible only through toString, and platform also through its setter.
 */
package cc.quicklogin.sdk.token;

public class TokenResult {

    /**
     * 状态码
     */
    private int code;

    /**
     * 消息描述
     */
    private String msg;

    private String token;

    private int operatorType;

    private String auth;

    private int platform;

    /**
     * Starts as "", so getMobile returns a non-null value unless setMobile(null) is called.
     */
    private String mobile = "";

    /**
     * 本次请求的 traceId值
     */
    private String traceId;

    /**
     * SDK能力类型
     */
    private int abilityType;

    /**
     * Stays 0 until setCode is called.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Prints the token and mobile number in plain text, so logging this object exposes them.
     */
    @Override
    public String toString() {
        return "TokenResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", operatorType=" + operatorType +
                ", auth='" + auth + '\'' +
                ", platform=" + platform +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", abilityType=" + abilityType +
                '}';
    }
}
