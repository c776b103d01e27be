// Stand-in for the Naver sign-in SDK, which no reachable registry serves. The sign-in service is
// not rebuilt: with a client id and secret from init, a login issues an access token made on the
// device and kept in the app's preferences until logout; without them the login fails.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.UUID;

public class OAuthLogin {
    private static final String TOKEN = "access_token";
    private static OAuthLogin sInstance;

    private String mClientId;
    private String mClientSecret;
    private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;
    private String mLastErrorDesc = "";

    public static OAuthLogin getInstance() {
        if (sInstance == null)
            sInstance = new OAuthLogin();
        return sInstance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName, String callbackUrl) {
        mClientId = clientId;
        mClientSecret = clientSecret;
    }

    /**
     * Issues a random token at once, with no sign-in screen or network call, unlike the Naver
     * SDK's sign-in page.
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (TextUtils.isEmpty(mClientId) || TextUtils.isEmpty(mClientSecret)) {
            setError(OAuthErrorCode.INVALID_CLIENT, "client id or secret is empty");
            handler.run(false);
            return;
        }
        setError(OAuthErrorCode.NONE, "");
        prefs(activity).edit().putString(TOKEN, UUID.randomUUID().toString()).apply();
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString(TOKEN, null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return mLastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return mLastErrorDesc;
    }

    public OAuthLoginState getState(Context context) {
        if (mClientId == null)
            return OAuthLoginState.NEED_INIT;
        return getAccessToken(context) == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public void logout(Context context) {
        prefs(context).edit().remove(TOKEN).apply();
    }

    /**
     * Only removes the local token, whereas the Naver SDK also asks its server to revoke it.
     */
    public boolean logoutAndDeleteToken(Context context) {
        if (getAccessToken(context) == null) {
            setError(OAuthErrorCode.NO_TOKEN, "there is no token to delete");
            return false;
        }
        logout(context);
        return true;
    }

    private void setError(OAuthErrorCode code, String desc) {
        mLastErrorCode = code;
        mLastErrorDesc = desc;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.nhn.android.naverlogin", Context.MODE_PRIVATE);
    }
}
