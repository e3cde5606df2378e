/*
 * Builds the pre-auth HTTP request for one operator and returns it inside a new OperatorInfo, with
 * only that operator's slot filled. Credentials and version strings come from OperatorConfigStore
 * through ConfigHelper.parseConfig. When nothing parses, an empty OperatorConfig is used, so its
 * getters fall back to built-in defaults. For CM and CU, the signature is a digest over
 * concatenated fields. For CT, the request carries a fresh AES key encrypted with RSA and is
 * signed with HMAC-SHA1. The resulting HttpInfo is what the matching token fetcher later sends.
 */
package cc.quicklogin.sdk.fetch;

import android.content.Context;

import cc.quicklogin.common.util.AesUtils;
import cc.quicklogin.common.util.DigestUtils;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.sdk.model.HttpInfo;
import cc.quicklogin.sdk.model.OperatorConfig;
import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.security.ConfigHelper;
import cc.quicklogin.sdk.security.OperatorConfigStore;
import cc.quicklogin.sdk.security.RsaAlgorithm;
import cc.quicklogin.sdk.security.RsaUtil;
import cc.quicklogin.sdk.security.Sha1Hmac;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PreAuthBuilder {

    public static OperatorInfo buildRequest(Context context, String appKey, Operator operator) {
        OperatorConfigStore configStore = OperatorConfigStore.getInstance(context);
        String apiVersion, format;
        OperatorInfo operatorInfo = new OperatorInfo();
        switch (operator) {
            case CM:
                OperatorConfig cmConfig = ConfigHelper.parseConfig(configStore.getCm());
                if (cmConfig == null) {
                    Logger.log("\u79fb\u52a8\u9884\u53d6\u53f7\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u4fe1\u606f\uff0c\u4f7f\u7528SDK\u9ed8\u8ba4\u914d\u7f6e\u4fe1\u606f");
                    cmConfig = new OperatorConfig();
                }

                HttpInfo cmRequest = new HttpInfo();
                try {
                    cmRequest.setUrl("https://verify.cmpassport.com/h5/getMobile");
                    cmRequest.setMethod("post");
                    // The config getters take an operator index: this branch passes 0, CU passes 2
                    // and CT passes 1, which selects different defaults inside OperatorConfig.
                    String appId = cmConfig.getAppId(0);
                    String appKeyConfig = cmConfig.getAppKey(0);
                    String businessType = cmConfig.getBusinessType(0);
                    apiVersion = cmConfig.getApiVersion(0);

                    JSONObject jsonObject = new JSONObject();
                    // A single random UUID is sent as both traceid and msgId, and it appears twice
                    // in the signed string.
                    String traceid = UUID.randomUUID().toString();
                    // Produces 17 digits: year, month, day, hour, minute, second and millisecond,
                    // in the device's default locale.
                    String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
                    // The digest covers appId, businessType, traceid, timestamp, traceid again,
                    // version and appKey, concatenated with no separators, so the order must not
                    // change. With default config the string contains businessType "3" and version
                    // "1.0". The appKey is signed but never sent.
                    String sign = DigestUtils.digest(
                            appId + businessType + traceid + timestamp + traceid + apiVersion + appKeyConfig);

                    jsonObject.put("version", apiVersion);
                    jsonObject.put("timestamp", timestamp);
                    jsonObject.put("appId", appId);
                    jsonObject.put("businessType", businessType);
                    jsonObject.put("traceid", traceid);
                    jsonObject.put("sign", sign);
                    jsonObject.put("msgId", traceid);

                    cmRequest.setBody(jsonObject.toString());

                } catch (JSONException e) {
                }
                // Set outside the try, so the CM request always carries the JSON content type.
                cmRequest.setContentType("application/json");
                operatorInfo.setCm(cmRequest);
                break;
            case CU:
                OperatorConfig cuConfig = ConfigHelper.parseConfig(configStore.getCu());
                if (cuConfig == null) {
                    Logger.log("\u8054\u901a\u9884\u53d6\u53f7\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u4fe1\u606f\uff0c\u4f7f\u7528SDK\u9ed8\u8ba4\u914d\u7f6e\u4fe1\u606f");
                    cuConfig = new OperatorConfig();
                }

                HttpInfo cuRequest = new HttpInfo();
                try {
                    cuRequest.setUrl("https://opencloud.wostore.cn/openapi/netuid/preGetMobile/v1");
                    cuRequest.setMethod("post");
                    // Index 2 gives the defaults format "jsonp", sdkVersion "3" and apiVersion
                    // "2.0".
                    String appId = cuConfig.getAppId(2);
                    format = cuConfig.getFormat(2);
                    String sdkVersion = cuConfig.getSdkVersion(2);
                    apiVersion = cuConfig.getApiVersion(2);

                    String operatortype = "CU";

                    // Epoch milliseconds as text, unlike CM's formatted timestamp.
                    String timestamp = String.valueOf(System.currentTimeMillis());

                    // Signs appId, sdkVersion, format, "CU", the timestamp and apiVersion in that
                    // order. appId and apiVersion are sent in headers rather than in the body.
                    String sign = DigestUtils.digest(
                            appId + sdkVersion + format + operatortype + timestamp + apiVersion);

                    // Builds the form body by hand, sending sdkVersion under the name client_type.
                    // With defaults it reads
                    // client_type=3&format=jsonp&operatortype=CU&timeStamp=<ms>&sign=<sign>.
                    String body = "client_type=" + sdkVersion + "&format=" + format + "&operatortype=" + operatortype + "&timeStamp=" + timestamp + "&sign=" + sign;
                    cuRequest.setBody(body);

                    Map<String, String> header = new HashMap<>();
                    header.put("version", apiVersion);
                    header.put("client_id", appId);
                    cuRequest.setHeader(header);
                    cuRequest.setContentType("application/x-www-form-urlencoded");

                    // Unlike the other branches, the slot is set inside the try, so if any earlier
                    // step throws, the CU slot stays null.
                    operatorInfo.setCu(cuRequest);

                } catch (Exception e) {
                }

                break;

            case CT:
                OperatorConfig ctConfig = ConfigHelper.parseConfig(configStore.getCt());
                if (ctConfig == null) {
                    Logger.log("\u7535\u4fe1\u9884\u53d6\u53f7\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u4fe1\u606f\uff0c\u4f7f\u7528SDK\u9ed8\u8ba4\u914d\u7f6e\u4fe1\u606f");
                    ctConfig = new OperatorConfig();
                }

                HttpInfo ctRequest = new HttpInfo();
                try {

                    ctRequest.setUrl("https://id6.me/auth/preauth.do");
                    ctRequest.setMethod("post");
                    // Index 1 gives the defaults format "json", sdkVersion "20200" and apiVersion
                    // "1.5".
                    String appId = ctConfig.getAppId(1);
                    String appKeyConfig = ctConfig.getAppKey(1);
                    format = ctConfig.getFormat(1);
                    apiVersion = ctConfig.getApiVersion(1);
                    String sdkVersion = ctConfig.getSdkVersion(1);
                    String publicKey = ctConfig.getPublicKey(1);

                    // A new AES key is generated for each request and stored on the HttpInfo,
                    // because CtTokenFetcher needs the same key to decrypt the reply's data.
                    String ctKey = AesUtils.generateKey();
                    ctRequest.setEncryptionKey(ctKey);

                    // 请求时间戳(毫秒)
                    String timestamp = String.valueOf(System.currentTimeMillis());

                    // 用配置中的公钥对 aesKey 做 RSA 加密(1024 位 PKCS#1)，输出十六进制
                    String paramKey = RsaUtil.encryptToHex(ctKey, publicKey, RsaAlgorithm.RSA_ECB_PKCS1Padding.getName());

                    // 用 aesKey 和全零向量对 timeStamp 参数做 AES 加密
                    String paramStr = AesUtils.encrypt("timeStamp=" + timestamp, ctKey, "0000000000000000".getBytes());

                    // HMAC-SHA1 签名
                    String signData = appId + sdkVersion + format + paramKey + paramStr + apiVersion;
                    // Keyed with the configured appKey, which is never sent. The server can check
                    // the signature only if signData keeps this exact field order.
                    byte[] signHmac = Sha1Hmac.hmacSha1(signData, appKeyConfig);
                    String sign = Sha1Hmac.toHexString(signHmac);

                    StringBuilder stringBuilder = new StringBuilder();

                    // Field values are appended without URL escaping, in the order appId,
                    // clientType, format, version, paramKey, paramStr, sign.
                    stringBuilder.append("appId").append("=").append(appId).append("&")
                            .append("clientType").append("=").append(sdkVersion).append("&")
                            .append("format").append("=").append(format).append("&")
                            .append("version").append("=").append(apiVersion).append("&")
                            .append("paramKey").append("=").append(paramKey).append("&")
                            .append("paramStr").append("=").append(paramStr).append("&")
                            .append("sign").append("=").append(sign);

                    ctRequest.setBody(stringBuilder.toString());
                } catch (Exception e) {
                }
                ctRequest.setContentType("application/x-www-form-urlencoded");
                operatorInfo.setCt(ctRequest);
                break;
            default:
                break;
        }

        // Only the chosen operator's request slot is set; every status field stays at its initial
        // -1.
        return operatorInfo;
    }
}
