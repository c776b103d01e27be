/*
 * Acts as a single shared instance that links Unity to push tokens and local alarm notifications.
 * Init records the current Unity activity and the callback object and method, and sets IsRun.
 * RequestToken checks for Play Services and starts RegisterIntentService, which later returns the
 * token through SendTokenToUnity. RegisterAlramNotification schedules broadcasts to
 * AlramBroadcastReciver with increasing request codes, and CancelAllAlram walks those codes to
 * cancel them. Both alarm methods do nothing until Init has run.
 */
package com.galrania.clubaudition.Common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Push Token 설정 정보 및 Activity 담당
 **/
public class GCMManager {
    public static final String GCM_KEY = "token_gcm";

    private static String ER_TAG = "BlueLIB";
    private static GCMManager _Instance;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Static and public, and read by AlramBroadcastReciver, where a true value skips the local
     * notification.
     */
    public static boolean IsRun;
    private Activity mActivity = null;
    private String unityManagerName = null;
    private String unityTokenReceiveFuncName = null;
    private String _senderID = null;
    /**
     * Holds the next alarm request code. It is static, starts at 0 in each process and only grows,
     * so CancelAllAlram covers the codes handed out in this process.
     */
    private static int notificationIdx = 0;

    public static GCMManager GetInstance()
    {
        if(_Instance == null) _Instance = new GCMManager();
        return _Instance;
    }

    //결과 리시버
    private BroadcastReceiver _broadReciver = null;
    //프로그레스바
    private ProgressBar _progressBar = null;

    /// <summary>
    /// Init with Unity Native
    /// </summary>
    /// <param name="callbackObjectName">토큰을 받을 유니티 오브젝트</param>
    /// <param name="callbackFuncName">토큰을 받을 유니티 함수</param>
    public void Init(String callbackObjectName, String callbackFuncName)
    {
        // Isable tests this activity. It is also the context used for alarms and for starting the
        // token service.
        mActivity = UnityPlayer.currentActivity;

        unityManagerName = callbackObjectName;
        unityTokenReceiveFuncName = callbackFuncName;
        IsRun = true;
    }

    //요기는 푸시 받기 담당
    public void SetStatus(boolean isRun)
    {
        IsRun = isRun;
    }
    public boolean Isable()
    {
        return  (mActivity != null);
    }

    public Activity GetActivity()
    {
        return mActivity;
    }
    public void SendTokenToUnity( String token)
    {
        // Uses the names stored by Init, which are null if Init has not run.
        UnityPlayer.UnitySendMessage(unityManagerName, unityTokenReceiveFuncName, token);
    }

    public boolean IsPlayService()
    {
        // Google Play Service를 사용할 수 있는 환경이지를 체크
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        //사용할 수 없는 상태라면!!

        if (resultCode != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().isUserResolvableError(resultCode);
            // Any result other than SUCCESS counts as unavailable, so RequestToken stops there.
            return false;
        }

        return true;
    }

    public void RequestToken()
    {
        if(IsPlayService() == false) return; //에러 처리는 유니티 에서 처리해야 하니 일단 걍 종료
        Intent intent = new Intent(mActivity, RegisterIntentService.class);
        // The token arrives asynchronously; RegisterIntentService calls SendTokenToUnity when it
        // finishes.
        mActivity.startService(intent);
    }

    /// <summary>
    /// 푸시 triger alram 설정
    /// </summary>
    /// <param name="title">알림 타이틀</param>
    /// <param name="message">push message</param>
    /// <param name="delaySeconds">알림 시간(초)</param>
    public void RegisterAlramNotification(String title, String message, int delaySeconds)
    {
        if (Isable() == false) return;

        Intent myIntent = new Intent(mActivity, AlramBroadcastReciver.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("description", message);

        // Each call gets its own request code, so alarms don't collapse into one existing
        // PendingIntent. Collapsing would keep the old extras and replace the earlier alarm,
        // because extras don't count when intents are matched.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, notificationIdx++, myIntent, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm time is now plus delaySeconds. For example, 30 at 12:00:00 gives 12:00:30, and
        // a negative delay gives a past time, which fires at once.
        calendar.add(Calendar.SECOND, delaySeconds);

        AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        // API 23 and above use setExactAndAllowWhileIdle so the alarm fires even in Doze. API
        // 19–22 need setExact for exact timing, and older versions get exact timing from set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {              //OS 6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //KitKat OS 4.4
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pendingIntent);
            }
        } else {                                                          //OS 6.0 over
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public void CancelAllAlram()
    {
        if (Isable() == false) return;
        Intent myIntent = new Intent(mActivity, AlramBroadcastReciver.class);
        AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        try
        {
            // The same broadcast as RegisterAlramNotification, once for each request code used.
            for (int i = 0; i < notificationIdx; i++)
                alarmManager.cancel(PendingIntent.getBroadcast(mActivity, i, myIntent, PendingIntent.FLAG_ONE_SHOT));
        }
        catch (Exception ex)
        {
            Log.i(ER_TAG, "AlarmManager update was not canceled. " + ex.toString());
        }
    }

}
