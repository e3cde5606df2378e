/*
 * Holds per-app operator parameters that may come from stored config. Each getter takes an
 * operator index and returns the field, or a default when the field is null or empty. The appKey,
 * appId and publicKey defaults are derived through Sha1Hmac or ConfigHelper, and privateKey's
 * through Sha1Hmac. The business type, SDK version, API version and format getters pick from fixed
 * tables for indices 0 to 3. PreAuthBuilder passes 0 for CM, 1 for CT and 2 for CU.
 */
package cc.quicklogin.sdk.model;

import android.text.TextUtils;

import cc.quicklogin.sdk.security.ConfigHelper;
import cc.quicklogin.sdk.security.Sha1Hmac;

public class OperatorConfig {

    private String appId;

    private String appKey;

    private String publicKey;

    /**
     * 取号类型
     */
    private String businessType;

    private String sdkVersion;

    private String apiVersion;

    /**
     * 响应数据格式
     */
    private String format;

    /**
     * 附加参数
     */
    private String extraParam;

    /**
     * Falls back to Sha1Hmac.buildSecret() when empty; the operator argument is not used here.
     */
    public String getPrivateKey(int operator) {
        if (TextUtils.isEmpty(privateKey)) {
            return Sha1Hmac.buildSecret();
        }
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Read and written only by getPrivateKey and setPrivateKey.
     */
    private String privateKey;

    /**
     * The fallback passes a fixed constant together with the operator index to
     * Sha1Hmac.getConfigSecret, and the result is not stored in the field.
     */
    public String getAppKey(int operator) {
        if (TextUtils.isEmpty(appKey)) {
            return Sha1Hmac.getConfigSecret("74D3C411B5E021AD03474D7756FC1066", operator);
        }
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPublicKey(int operator) {
        if (TextUtils.isEmpty(publicKey)) {
            return ConfigHelper.decryptPayload("74D3C411B5E021AD03474D7756FC1066", operator);
        }
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAppId(int operator) {
        if (TextUtils.isEmpty(appId)) {
            return ConfigHelper.decryptKey("2818E6AEFA3AE39978A001C35C8A39B1", operator);
        }
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The table default is written into the field. A later call on the same object therefore
     * returns it whatever index it passes: getBusinessType(0) and then getBusinessType(2) both
     * give "3". An index outside 0 to 3 leaves the field empty and returns it unchanged.
     */
    public String getBusinessType(int operator) {
        if (TextUtils.isEmpty(businessType)) {
            switch (operator) {
                case 0:
                    businessType = "3";
                    break;
                case 1:
                    businessType = "3";
                    break;
                case 2:
                    businessType = "1";
                    break;
                case 3:
                    businessType = "1";
                    break;
            }
            return businessType;
        }
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Same store-on-first-use rule as getBusinessType. The value is part of the CU and CT signed
     * strings, so changing a default changes their signatures.
     */
    public String getSdkVersion(int operator) {
        if (TextUtils.isEmpty(sdkVersion)) {
            switch (operator) {
                case 0:
                    sdkVersion = "1.0";
                    break;
                case 1:
                    sdkVersion = "20200";
                    break;
                case 2:
                    sdkVersion = "3";
                    break;
                case 3:
                    sdkVersion = "30100";
                    break;
            }
            return sdkVersion;
        }
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Same store-on-first-use rule. The version enters every operator's signed string in
     * PreAuthBuilder.
     */
    public String getApiVersion(int operator) {
        if (TextUtils.isEmpty(apiVersion)) {
            switch (operator) {
                case 0:
                    apiVersion = "1.0";
                    break;
                case 1:
                    apiVersion = "1.5";
                    break;
                case 2:
                    apiVersion = "2.0";
                    break;
                case 3:
                    apiVersion = "v4.0";
                    break;
            }
            return apiVersion;
        }
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Same store-on-first-use rule. The format is signed and sent by the CU and CT builders.
     */
    public String getFormat(int operator) {
        if (TextUtils.isEmpty(format)) {
            switch (operator) {
                case 0:
                    format = "1.0";
                    break;
                case 1:
                    format = "json";
                    break;
                case 2:
                    format = "jsonp";
                    break;
                case 3:
                    format = "jsonp";
                    break;
            }
            return format;
        }
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns "" rather than null when unset; there is no per-operator default.
     */
    public String getExtraParam(int operator) {
        if (TextUtils.isEmpty(extraParam)) {
            return "";
        }
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

}
