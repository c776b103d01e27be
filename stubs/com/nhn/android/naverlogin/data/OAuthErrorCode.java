// Stand-in for the Naver sign-in SDK, which no reachable registry serves: the last error's code.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    INVALID_CLIENT("invalid_client"),
    NO_TOKEN("no_token");

    private final String mCode;

    OAuthErrorCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
