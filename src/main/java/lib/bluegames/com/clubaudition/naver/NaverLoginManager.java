/*
 * A singleton that wraps the OAuthLogin SDK for Unity. Init configures the SDK with the client
 * credentials and stores the receiver object name, and Login runs the login activity on the UI
 * thread and replies through UnitySendMessage. On success it sends the access token followed by
 * "|"; on failure it shows a toast and sends "null|" plus the error description. The SDK instance,
 * context and activity live in static fields, and LogOut clears the SDK reference so IsInit then
 * reports false.
 */
package lib.bluegames.com.clubaudition.naver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galrania.clubaudition.Common.R;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.unity3d.player.UnityPlayer;

public class NaverLoginManager
{
    ///////////////////////////////////////////////////////////////////////////////
    // 네이버 로그인 함수들 모음
    ///////////////////////////////////////////////////////////////////////////////
    private static NaverLoginManager instance = null;

    public static NaverLoginManager getInstance() {
        if(instance == null)
            instance = new NaverLoginManager();

        return instance; }

    /**
     * Login dereferences this field, so Init must come before it.
     */
    private static OAuthLogin mOAuthLoginInstance;
    private static Context mContext;
    private static Activity mActivity;

    private String mObjectName;

    /**
     * The SDK is given the application context, which is also kept for the later token and error
     * lookups.
     */
    public void Init(String clientID, String clientSecret, String strAppName, String oauthCallbackUrl, String strObjName)
    {
        mObjectName = strObjName;

        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(UnityPlayer.currentActivity.getApplicationContext(), clientID, clientSecret, strAppName, oauthCallbackUrl);
        mContext = UnityPlayer.currentActivity.getApplicationContext();
        mActivity = UnityPlayer.currentActivity;
    }

    public void Login( final String callbackMethodName )
    {
        final Activity nowActivity = UnityPlayer.currentActivity;

        nowActivity.runOnUiThread(new Runnable() {
            public void run() {
                mOAuthLoginInstance.startOauthLoginActivity(nowActivity, new OAuthLoginHandler()
                {
                    @Override
                    public void run(boolean success)
                    {
                        if (success)
                        {
                            String tokenKey = mOAuthLoginInstance.getAccessToken(mContext);
                            // Replies take the form token|detail; on success the part after the
                            // separator is empty.
                            OnCallBackForUnityMsg(callbackMethodName, tokenKey + "|");
                        }
                        else
                        {
                            // The code and description are the SDK's last recorded error for this
                            // context.
                            String errorCode = mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
                            String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);

                            ShowToastMsg(GetResString(R.string.naver_login_error) + errorCode
                                    + GetResString(R.string.naver_login_error_desc) + errorDesc );

                            OnCallBackForUnityMsg(callbackMethodName, "null" + "|" + errorDesc);
                        }
                    }
                });
            }
        });
    }
    public boolean IsInit()
    {
        if( mOAuthLoginInstance != null )
            return true;
        else
            return false;
    }

    public boolean LoginState()
    {
        // This asks the SDK singleton directly, so it still answers after LogOut has cleared the
        // stored reference.
        if( OAuthLoginState.OK == OAuthLogin.getInstance().getState(UnityPlayer.currentActivity.getApplicationContext()) )
            return true;
        else
            return false;
    }

    public void LogOut()
    {
        OAuthLogin.getInstance().logout(UnityPlayer.currentActivity.getApplicationContext());
        mOAuthLoginInstance = null;
    }
    public void LogoutAndDeleteToken() {
        // A failure is only logged; nothing is sent to Unity in either case.
        boolean isSuccessDeleteToken = OAuthLogin.getInstance().logoutAndDeleteToken(UnityPlayer.currentActivity.getApplicationContext());

        if (!isSuccessDeleteToken) {
            Log.d("BlueLIB", "errorCode:" + OAuthLogin.getInstance().getLastErrorCode(mContext));
            Log.d("BlueLIB", "errorDesc:" + OAuthLogin.getInstance().getLastErrorDesc(mContext));
        }


    }

    /////////////////////////////
    // 공용함수
    //////////////////////////
    private void ShowToastMsg( final String strValue )
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), strValue, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void OnCallBackForUnityMsg(String mMthodName, String szTextValue)
    {
        UnityPlayer.UnitySendMessage(mObjectName, mMthodName , szTextValue);
    }

    private String GetResString(int nRestStrId)
    {
        // A negative id returns an empty string instead of a resource lookup.
        if(nRestStrId < 0)
            return "";

        return UnityPlayer.currentActivity.getString(nRestStrId);

    }

}
