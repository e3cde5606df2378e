/*
 * Holds one outgoing request as plain data: URL, method, content type, body, headers and, for the
 * CT flow, the AES key needed later to read the reply. PreAuthBuilder fills it, and the token
 * fetchers pass its parts to HttpSender.sendRequest.
 */
package cc.quicklogin.sdk.model;

import java.util.Map;

public class HttpInfo {

    /**
     * Full request URL; the fetchers also derive the ASCII host from it.
     */
    private String url;

    // 请求方式
    private String method;

    // 内容类型
    private String contentType;

    /**
     * body
     */
    private String body;

    /**
     * 请求头
     */
    private Map<String, String> header;

    /**
     * 加密密钥
     */
    private String encryptionKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBody() {
        return body;
    }

    /**
     * Sent as-is: PreAuthBuilder puts JSON here for CM and form text for CU and CT.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Null unless set; in the shown builder only the CU request gets headers.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * The encryption key is left out, so logging this object does not print it; header prints
     * through the map's own toString.
     */
    @Override
    public String toString() {
        return "HttpInfo{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", contentType='" + contentType + '\'' +
                ", body='" + body + '\'' +
                ", header=" + header +
                '}';
    }
}
