package cc.quicklogin.sdk.open;

/**
 * What getToken hands the app: the result code and message, and on success the pre-number
 * accessCode, the trace id, the operator ("CM", "CU" or "CT") and the masked mobile.
 */
public class TokenInfo {

    private int resultCode;

    private String msg;

    private String accessCode;

    private String traceId;

    private String operatorType;

    private String mobile;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
