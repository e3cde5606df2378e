/*
 * Stand-in for the SDK's service (opencloud.wostore.cn/zidinfo, .../netauth/precheck/u3,
 * api.sdk-service.example) and the three carriers' gateways (CM verify.cmpassport.com, CU
 * opencloud.wostore.cn/openapi/netuid, CT id6.me). One HTTPS server on 127.0.0.1:443; the JVM
 * reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts its certificate through
 * -Djavax.net.ssl.trustStore=stubs/stub.p12. Every answer is computed from what the SDK sends.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import cc.quicklogin.common.util.KeyUtils;

public class SdkServiceStub {

    private static final String[] CONFIGS = {"operator", "cm", "cu", "ct"};
    private static final byte[] ZERO_IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);

    /** One app's settings, made when the stand-in starts. */
    private static class App {
        final String key;
        final Map<String, JSONObject> configs = new HashMap<>();
        final KeyPair precheckKeys;
        final KeyPair ctKeys;
        volatile int configVersion = 1;

        /**
         * Each start makes fresh RSA key pairs and random app ids and keys, so signatures and
         * encrypted fields from one run don't verify in another.
         */
        App(String key) throws Exception {
            this.key = key;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            precheckKeys = generator.generateKeyPair();
            ctKeys = generator.generateKeyPair();
            for (String name : CONFIGS) {
                JSONObject config = new JSONObject()
                        .put("appId", name + "-" + random())
                        .put("appKey", random())
                        .put("businessType", "1")
                        .put("clientType", "30100")
                        .put("version", "2.0")
                        .put("format", "json")
                        .put("callback", "");
                configs.put(name, config);
            }
            configs.get("operator").put("privateKey", base64(precheckKeys.getPrivate().getEncoded()));
            configs.get("ct").put("publicKey", base64(ctKeys.getPublic().getEncoded()));
        }

        String appId(String name) {
            return configs.get(name).optString("appId");
        }
    }

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final HttpsServer server;
    private final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String mobile;
    private volatile String operator;
    private volatile boolean statusFails;
    private volatile String lastAccessCode;
    private volatile String lastGatewayToken;

    private SdkServiceStub(String... appKeys) throws Exception {
        for (String key : appKeys) {
            apps.put(key, new App(key));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stub.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:443, knowing the given app keys. */
    public static SdkServiceStub start(String... appKeys) throws Exception {
        return new SdkServiceStub(appKeys);
    }

    public void stop() {
        server.stop(0);
    }

    /** The phone's subscription as the gateways see it: a mobile number and CM, CU or CT. */
    public void setSubscriber(String mobile, String operator) {
        this.mobile = mobile;
        this.operator = operator;
    }

    /** Publishes a new config version for the app. */
    public void publishConfig(String appKey) {
        // Only the counter moves; the app ids and keys stay as made, and config, status and
        // app/config/status report the new number.
        apps.get(appKey).configVersion++;
    }

    /** Makes cmd=status answer with an error code. */
    public void failStatus(boolean fails) {
        statusFails = fails;
    }

    public int configVersion(String appKey) {
        return apps.get(appKey).configVersion;
    }

    /** The next decrypted device report, or null after the timeout. */
    public JSONObject takeReport(long timeoutMillis) throws InterruptedException {
        return reports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** The paths of the requests received so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The accessCode of the last pre-number the precheck gave. */
    public String lastAccessCode() {
        return lastAccessCode;
    }

    /** The token or accessCode that a carrier's gateway gave last. */
    public String lastGatewayToken() {
        return lastGatewayToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            switch (path) {
                case "/zidinfo/c":
                    // Status and config share this path and are told apart only by cmd=status;
                    // both pick the app by the key query field.
                    reply = "status".equals(query.get("cmd")) ? status(query) : config(apps.get(query.get("key")));
                    break;
                case "/app/config/status":
                    reply = configStatus(query);
                    break;
                case "/uaid/auth/precheck/config":
                    reply = precheckConfig(new JSONObject(body));
                    break;
                case "/openapi/netauth/precheck/u3":
                    reply = precheck(query);
                    break;
                case "/h5/getMobile":
                    reply = cmGetMobile(new JSONObject(body));
                    break;
                case "/openapi/netuid/preGetMobile/v1":
                    reply = cuPreGetMobile(parseForm(body), exchange.getRequestHeaders().getFirst("client_id"),
                            exchange.getRequestHeaders().getFirst("version"));
                    break;
                case "/auth/preauth.do":
                    reply = ctPreauth(parseForm(body));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (Exception e) {
            // Any thrown failure, such as a missing config_version, a body that is not JSON or a
            // bad cipher text, still answers HTTP 200, with code 9 in a code field.
            reply = error("code", "9", e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject config(App app) throws Exception {
        if (app == null) {
            return error("code", 1, "unknown app key");
        }
        JSONObject config = new JSONObject()
                .put("configVersion", app.configVersion)
                .put("auth", "auth-" + random());
        for (String name : CONFIGS) {
            config.put(name, app.configs.get(name).toString());
        }
        return new JSONObject().put("code", 0).put("body", hex(aes(Cipher.ENCRYPT_MODE, KeyUtils.getKey(),
                config.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private JSONObject status(Map<String, String> query) throws JSONException {
        App app = apps.get(query.get("key"));
        if (statusFails || app == null) {
            return error("code", 1, "status unavailable");
        }
        return new JSONObject().put("code", 0).put("configVersion", app.configVersion);
    }

    private JSONObject configStatus(Map<String, String> query) throws JSONException {
        App app = apps.get(query.get("key"));
        if (app == null) {
            return error("code", 1, "unknown app key");
        }
        int local = Integer.parseInt(query.get("config_version"));
        // Status 1 means the sent version is behind: config_version=1 after one publishConfig
        // (version 2) gives 1, while an equal or newer version gives 0.
        return new JSONObject().put("code", 0).put("status", local < app.configVersion ? 1 : 0);
    }

    private JSONObject precheckConfig(JSONObject request) throws Exception {
        byte[] info = aes(Cipher.DECRYPT_MODE, KeyUtils.getKey(), unhex(request.getString("info")));
        JSONObject report = new JSONObject(new String(info, StandardCharsets.UTF_8));
        reports.add(report);
        return config(apps.get(report.optString("key")));
    }

    private JSONObject precheck(Map<String, String> q) throws Exception {
        App app = findApp("operator", q.get("client_id"));
        if (app == null) {
            return error("code", "1", "unknown client_id");
        }
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(app.precheckKeys.getPublic());
        verifier.update((q.get("business_type") + q.get("callback") + q.get("client_id") + q.get("client_type")
                + q.get("format") + q.get("timestamp") + q.get("version")).getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.getDecoder().decode(q.get("sign")))) {
            return error("code", "2", "sign invalid");
        }
        // The precheck answers for whatever operator is set, but fails until setSubscriber has
        // given a mobile.
        if (mobile == null) {
            return error("code", "3", "no cellular subscriber");
        }
        lastAccessCode = random();
        JSONObject data = new JSONObject()
                .put("accessCode", lastAccessCode)
                .put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7))
                .put("operatorType", operator);
        return new JSONObject().put("code", "0").put("data", data);
    }

    private JSONObject cmGetMobile(JSONObject r) throws Exception {
        App app = findApp("cm", r.optString("appId"));
        String appKey = app == null ? "" : app.configs.get("cm").optString("appKey");
        String sign = md5(r.optString("appId") + r.optString("businessType") + r.optString("traceid")
                + r.optString("timestamp") + r.optString("traceid") + r.optString("version") + appKey);
        if (app == null || !sign.equals(r.optString("sign"))) {
            return new JSONObject().put("body", error("resultCode", "103101", "sign invalid"));
        }
        // The sign is checked before the operator, so a valid CM request for a CU or CT subscriber
        // gets 103111, not 103101.
        if (!"CM".equals(operator)) {
            return new JSONObject().put("body", error("resultCode", "103111", "not a CM subscriber"));
        }
        lastGatewayToken = random();
        return new JSONObject().put("body", new JSONObject()
                .put("resultCode", "103000").put("resultDesc", "success").put("token", lastGatewayToken));
    }

    private JSONObject cuPreGetMobile(Map<String, String> f, String clientId, String version) throws Exception {
        String sign = md5(clientId + f.get("client_type") + f.get("format") + f.get("operatortype")
                + f.get("timeStamp") + version);
        if (findApp("cu", clientId) == null || !sign.equals(f.get("sign"))) {
            return error("code", "1", "sign invalid");
        }
        if (!"CU".equals(operator)) {
            return error("code", "2", "not a CU subscriber");
        }
        lastGatewayToken = random();
        return new JSONObject().put("code", "0").put("msg", "success")
                .put("data", new JSONObject().put("accessCode", lastGatewayToken));
    }

    private JSONObject ctPreauth(Map<String, String> f) throws Exception {
        App app = findApp("ct", f.get("appId"));
        if (app == null) {
            return error("result", 1, "unknown appId");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, app.ctKeys.getPrivate());
        // The SDK's AES key arrives RSA-encrypted under the config's CT public key; the same key
        // decrypts paramStr and encrypts the reply's data.
        String aesKey = new String(rsa.doFinal(unhex(f.get("paramKey"))), StandardCharsets.UTF_8);
        String params = new String(aes(Cipher.DECRYPT_MODE, aesKey, unhex(f.get("paramStr"))), StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(app.configs.get("ct").optString("appKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = hex(mac.doFinal((f.get("appId") + f.get("clientType") + f.get("format") + f.get("paramKey")
                + f.get("paramStr") + f.get("version")).getBytes(StandardCharsets.UTF_8)));
        // Only the prefix of the decrypted parameters is checked; the timestamp's value is not
        // compared with the clock.
        if (!params.startsWith("timeStamp=") || !sign.equalsIgnoreCase(f.get("sign"))) {
            return error("result", 2, "sign invalid");
        }
        if (!"CT".equals(operator)) {
            return error("result", 3, "not a CT subscriber");
        }
        lastGatewayToken = random();
        JSONObject data = new JSONObject().put("accessCode", lastGatewayToken).put("operatorType", "CT");
        return new JSONObject().put("result", 0).put("msg", "success")
                .put("data", hex(aes(Cipher.ENCRYPT_MODE, aesKey, data.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private App findApp(String config, String appId) {
        for (App app : apps.values()) {
            // A null appId never matches, so the caller answers with its unknown-app error.
            if (app.appId(config).equals(appId)) {
                return app;
            }
        }
        return null;
    }

    private static JSONObject error(String codeField, Object code, String msg) {
        try {
            return new JSONObject().put(codeField, code).put("msg", msg).put("resultDesc", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(ZERO_IV));
        return cipher.doFinal(data);
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without = throws here (indexOf gives -1), which handle turns into code 9;
                // a repeated name keeps its last value.
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
