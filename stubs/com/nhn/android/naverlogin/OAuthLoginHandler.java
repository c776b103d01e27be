// Stand-in for the Naver sign-in SDK, which no reachable registry serves: told how a login ended.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
