package cc.quicklogin.common.exception;

/**
 * A failure with a numeric code, thrown through the request chain and handed to the app's
 * listener as its result code and message.
 */
public class WebException extends RuntimeException {

	private final int code;
	private final String msg;

	public WebException(int code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Returns a new exception with the same code, so the shared constants keep their own message.
	 */
	public WebException setMsg(String msg) {
		return new WebException(code, msg);
	}
}
