import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cc.quicklogin.sdk.LoginHelper;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import stubs.Phone;
import stubs.SdkServiceStub;

/**
 * An app's one-tap login: start the SDK with the app key, ask for a token and print what the
 * listener gets. Run it with: mvn -B test -Dtest=LoginExample [-DappKey=...] [-Dmobile=...]
 * [-Doperator=CM|CU|CT]. The service, the carrier's gateway and the phone are the stand-ins in
 * stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void login() throws Exception {
        String appKey = System.getProperty("appKey", "demo-app-key");
        SdkServiceStub service = SdkServiceStub.start("demo-app-key");
        service.setSubscriber(System.getProperty("mobile", "13812341234"), System.getProperty("operator", "CM"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Phone.setUp(app, "example-oaid");

            LoginHelper helper = LoginHelper.getInstance(app, appKey);
            helper.setDebug();
            final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
            helper.getToken(new TokenListener() {
                @Override
                public void onTokenSuccess(TokenInfo info) {
                    results.offer("onTokenSuccess " + describe(info));
                }

                @Override
                public void onTokenFail(TokenInfo info) {
                    results.offer("onTokenFail " + describe(info));
                }
            }, 5000);
            String result = results.poll(20, TimeUnit.SECONDS);
            System.out.println(result == null ? "no answer within 20 s" : result);
            helper.destroy();
        } finally {
            service.stop();
        }
    }

    private static String describe(TokenInfo info) {
        return "resultCode=" + info.getResultCode() + " msg=" + info.getMsg() + " accessCode=" + info.getAccessCode()
                + " traceId=" + info.getTraceId() + " operatorType=" + info.getOperatorType() + " mobile=" + info.getMobile();
    }
}
