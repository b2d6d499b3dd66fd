package com.belnevia.share;

/**
 * The token and expiry ("expires_in", a decimal string of seconds) a platform grants at sign-in.
 */
public class Credential {
    private final String token;
    private final String expireIn;

    public Credential(String token, String expireIn) {
        this.token = token;
        this.expireIn = expireIn;
    }

    public String getAccessToken() {
        return token;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public String getSinaToken() {
        return token;
    }

    public String getSinaExpireIn() {
        return expireIn;
    }

    public String getRenrenToken() {
        return token;
    }

    public String getRenrenexpireIn() {
        return expireIn;
    }

    public String getWeiXinToken() {
        return token;
    }
}
