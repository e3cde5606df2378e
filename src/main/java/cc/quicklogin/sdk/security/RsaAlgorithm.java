package cc.quicklogin.sdk.security;

public enum RsaAlgorithm {

    /**
     * Signature of the SDK's precheck request.
     */
    SHA1withRSA("SHA1withRSA"),

    /**
     * Encryption of the CT request's AES key: 1024-bit RSA with PKCS#1 padding, cut into the
     * 117-byte chunks of RsaUtil.encryptBytes.
     */
    RSA_ECB_PKCS1Padding("RSA/ECB/PKCS1Padding");

    private final String name;

    RsaAlgorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
