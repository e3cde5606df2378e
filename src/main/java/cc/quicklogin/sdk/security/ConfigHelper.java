/*
 * Turns configuration data into usable values: decryptKey and decryptPayload pick a built-in hex
 * ciphertext by index and AES-decrypt it with KeyUtils.getKey(). parseConfig maps a JSON string
 * onto a new OperatorConfig. loadConfig decrypts a response body with the same key, reads it as
 * JSON, and writes its fields into the OperatorConfigStore singleton and the given DeviceHelper.
 * The decrypt helpers and loadConfig therefore share a single key source, so any ciphertext here
 * must have been made with that key.
 */
package cc.quicklogin.sdk.security;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cc.quicklogin.common.util.AesUtils;
import cc.quicklogin.common.util.DeviceHelper;
import cc.quicklogin.common.util.KeyUtils;
import cc.quicklogin.sdk.model.OperatorConfig;

public class ConfigHelper {

    /**
     * Indexes 0 to 3 select a built-in ciphertext; any other index keeps the default one. str must
     * be non-null. The result always comes from decrypting with KeyUtils.getKey().
     */
    public static String decryptKey(String str, int i) {
        String str2 = "DJCDBCC4EA92818E6AEFA3AE39978A001C35C8A39B196B20A99FF9E8E85B2C06CD";
        switch (i) {
            case 0:
                str2 = "2818E6AEFA3AE39978A001C35C8A39B1";
                break;
            case 1:
                str2 = "84A9D35D4DAC18966FB25A69A34A4684";
                break;
            case 2:
                str2 = "711D48112A304B5BD8B78E2E593F7C5DC9B33301E75DD8361DFD77FF6DE7C83E";
                break;
            case 3:
                str2 = "FB4C5CADBCC4EA998EDA53D2111B64BCF6C466DDE96B20A99FF9E8E85B2C06CD";
                break;
            default:
                break;
        }
        if (str.length() > 0) {
            String combined = str + str2;
        }
        // The result depends only on i, never on the text of str, so decryptKey("a", 1) and
        // decryptKey("b", 1) return the same string.
        return AesUtils.decrypt(str2, KeyUtils.getKey());
    }

    /**
     * Returns null for null or empty input.
     */
    public static OperatorConfig parseConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        // config stays null when the JSONObject constructor rejects the text, so malformed JSON
        // also yields null rather than a half-filled object; the opt calls after it do not throw.
        OperatorConfig config = null;
        try {
            JSONObject json = new JSONObject(configJson);
            config = new OperatorConfig();
            // optString gives an empty string for a missing key, so absent fields end up as ""
            // rather than null.
            config.setAppId(json.optString("appId"));
            config.setAppKey(json.optString("appKey"));
            config.setBusinessType(json.optString("businessType"));
            // Some JSON keys differ from the setter names ("clientType" goes to the SDK version).
            // Keep this mapping when renaming either side.
            config.setSdkVersion(json.optString("clientType"));
            config.setApiVersion(json.optString("version"));
            config.setFormat(json.optString("format"));
            config.setExtraParam(json.optString("callback"));
            config.setPrivateKey(json.optString("privateKey"));
            config.setPublicKey(json.optString("publicKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Indexes 0, 2 and 3 all select the same built-in ciphertext and index 1 another; any other
     * index decrypts the caller's str itself. str must be non-null because of the length check
     * below.
     */
    public static String decryptPayload(String str, int i) {
        // Keeps the caller's value, since the switch may overwrite str.
        String original = str;
        String str2 = "7AAD2A661664026FC331CD8CC89DDC9DA5078352A862318AD7248D0A1C6371E86C3837E9A2EC8417ABED8C9B5E508CC585ED9E85C5BCA02566BB2125CD5E9B420A48B3D53558FC3CD5B8D5C1AAAD1E26A485A55668AB4FC4962A472C27F1428EC28947385A5FA90A9FA8D3DEE4B18AE0900AFA93B352F94671FF40CED7C1F430BDE59A6F98D97C84A5AE01376C7DCC8C4EB88AFC55BBB5E97208802F26CEA202E34FAD3D3894E09AB0D8FF3DE502938663A4F5EB0F87B60838C5FE42374D19701128346CF9DFDC1122F12DC23927B5A5787BA3F24BC30A2E82DC0BB6E7E420B4";
        // Known indexes replace the given payload with a built-in one
        switch (i) {
            case 0:
                str = "711D48112A304B5BD8B78E2E593F7C5DC9B33301E75DD8361DFD77FF6DE7C83E";
                break;
            case 1:
                str = "7AAD2A661664026FC331CD8CC89DDC9DA5078352A862318AD7248D0A1C6371E86C3837E9A2EC8417ABED8C9B5E508CC585ED9E85C5BCA02566BB2125CD5E9B420A48B3D53558FC3CD5B8D5C1AAAD1E26A485A55668AB4FC4962A472C27F1428EC28947385A5FA90A9FA8D3DEE4B18AE0900AFA93B352F94671FF40CED7C1F430BDE59A6F98D97C84A5AE01376C7DCC8C4EB88AFC55BBB5E97208802F26CEA202E34FAD3D3894E09AB0D8FF3DE502938663A4F5EB0F87B60838C5FE42374D19701128346CF9DFDC1122F12DC23927B5A5787BA3F24BC30A2E82DC0BB6E7E420B4";
                break;
            case 2:
                str = "711D48112A304B5BD8B78E2E593F7C5DC9B33301E75DD8361DFD77FF6DE7C83E";
                break;
            case 3:
                str = "711D48112A304B5BD8B78E2E593F7C5DC9B33301E75DD8361DFD77FF6DE7C83E";
                break;
            default:
                break;
        }
        if (original.length() > 0) {
            String combined = original + str2;
        }
        // Decrypts whichever value str holds after the switch, e.g. the caller's own text when i
        // is 7.
        return AesUtils.decrypt(str, KeyUtils.getKey());
    }

    /**
     * body must be AES ciphertext under KeyUtils.getKey(). If the decrypted text is not a JSON
     * object, the JSONException from the next line propagates before anything is stored, so a bad
     * body leaves earlier values untouched.
     */
    public static void loadConfig(Context context, String body, DeviceHelper deviceHelper) throws JSONException {
        String decrypted = AesUtils.decrypt(body, KeyUtils.getKey());
        JSONObject json = new JSONObject(decrypted);
        OperatorConfigStore configStore = OperatorConfigStore.getInstance(context);
        // A missing configVersion stores 1, the same default getConfigVersion returns.
        configStore.setConfigVersion(json.optInt("configVersion", 1));
        // A missing auth sets an empty string.
        deviceHelper.setAuth(json.optString("auth", ""));
        // Each setter below writes both the in-memory field and the preference, so a missing key
        // stores an empty string in both.
        configStore.setOperator(json.optString("operator"));
        configStore.setCm(json.optString("cm"));
        configStore.setCu(json.optString("cu"));
        configStore.setCt(json.optString("ct"));
    }
}
