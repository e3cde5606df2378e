package cc.quicklogin.sdk.open;

/**
 * The app's callback for LoginHelper.getToken.
 */
public interface TokenListener {

    void onTokenSuccess(TokenInfo info);

    void onTokenFail(TokenInfo info);
}
