/*
 * Holds shared WebException constants, each pairing a numeric code with a Chinese message, used as
 * result and error values across the SDK; callers compare codes, for instance against the 0 of
 * SUCCESS.
 */
package cc.quicklogin.common.exception;

public class ErrorCodes {
	// 通用状态码
	public static final WebException FAIL = new WebException(-1, "失败");
	public static final WebException SUCCESS = new WebException(0, "成功");

	/**
	 * Codes 988 to 990 report pre-number-fetch outcomes; 988 and 1009 carry the same message text,
	 * so only the number tells them apart.
	 */
	public static final WebException PRE_NUMBER_FETCH_FAIL = new WebException(988, "预取号失败");
	public static final WebException PRE_NUMBER_FETCH_SUCCESS = new WebException(989, "预取号成功");
	public static final WebException PRE_NUMBER_CERT_SUCCESS = new WebException(990, "预取号凭证获取成功");

	/**
	 * Codes 1001 to 1016 describe client-side failures such as network, SIM, operator, token, JSON
	 * and configuration problems; LoginHelper uses NO_NETWORK, NO_SIM_CARD and
	 * MOBILE_NETWORK_DISABLED for its precondition checks.
	 */
	public static final WebException DATA_REQUEST_FAIL = new WebException(1001, "数据请求失败");
	public static final WebException INIT_REQUEST_FAIL = new WebException(1002, "初始化请求失败");
	public static final WebException MOBILE_NETWORK_ERROR = new WebException(1003, "移动网络处理异常");
	public static final WebException NO_NETWORK = new WebException(1004, "无网络");
	public static final WebException MOBILE_NETWORK_DISABLED = new WebException(1005, "移动网络未开启");
	public static final WebException NO_SIM_CARD = new WebException(1006, "无sim卡或sim卡未就绪");
	public static final WebException OPERATOR_UNKNOWN = new WebException(1007, "无法确定当前运营商");
	public static final WebException OPERATOR_INFO_OUTDATED = new WebException(1008, "运营商信息需要更新");
	public static final WebException PRE_NUMBER_REQUEST_FAIL = new WebException(1009, "预取号失败");
	public static final WebException LOGIN_TOKEN_FAIL = new WebException(1010, "一键登录获取token失败");
	public static final WebException VERIFY_TOKEN_FAIL = new WebException(1011, "号码认证获取token失败");
	public static final WebException JSON_FORMAT_ERROR = new WebException(1012, "JSON格式化异常");
	public static final WebException UNDEFINED_ERROR = new WebException(1013, "未定义异常");
	public static final WebException METHOD_NOT_FOUND = new WebException(1014, "未找到相应方法");
	public static final WebException PRE_NUMBER_NOT_REQUESTED = new WebException(1015, "请先调用预取号接口");
	public static final WebException APP_KEY_NOT_CONFIGURED = new WebException(1016, "应用Key未配置，请在初始化时传入key");

}
