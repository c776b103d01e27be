// Stand-in for the Naver sign-in SDK, which no reachable registry serves: where a sign-in stands.
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    OK
}
