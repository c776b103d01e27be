/*
 * Links Unity to Android runtime permissions through one shared instance. DoCheck tests the phone,
 * storage, microphone and camera permissions against the current Unity activity. If any is
 * missing, it asks for all four through the permission helper library, whose listener shows a
 * toast and reports "true" or "false" to the Unity object and method passed in. When all four are
 * already granted, it reports "true" without prompting.
 */
package com.galrania.clubaudition.Common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.galrania.clubaudition.R;
import com.unity3d.player.UnityPlayer;

/**
 * 유니티와 안드로이드 권한 처리 연결 클래스.
 *
 */
public class PermissionChecker {

    private static PermissionChecker _Instance;


    public static PermissionChecker GetInstance()
    {
        if(_Instance == null) _Instance = new PermissionChecker();
        return _Instance;
    }

    public void DoCheck(final String passUnityObject, final String passUnityMethod)
    {
        //체크 루틴이 필요한 권한 목록
        //폰디바이스 사용
        //오디오 사용
        //파일시스템 사용
        //카메라 사용

        int osVer = Build.VERSION.SDK_INT;
        // API 30 and later check READ_PHONE_NUMBERS, and older versions check READ_PHONE_STATE.
        // The request array below uses the same test so that the check and the request agree.
        boolean phoneState = (osVer >= Build.VERSION_CODES.R)?
                ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED  :
                ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean storage = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean record_audio = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Below API 23, permissions are granted at install time, so the camera counts as granted.
        boolean camera = (osVer >= Build.VERSION_CODES.M)? ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED : true;

        // One missing permission is enough to request the whole set.
        if(phoneState == false || storage == false || record_audio == false || camera == false)
        {
            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void permissionGranted() {
                    // call back when given permissions

                    //유니티에 정상적으로 요청을 종료
                    ShowToastMsg(GetResString(R.string.google_permission_ok));
                    OnCallBackForUnityMsg(passUnityObject, passUnityMethod,"true");
                }

                @Override
                public void permissionDenied() {
                    // call back when denied permission
                    //유니티에 퍼미션 에러 전달
                    ShowToastMsg(GetResString(R.string.google_permission_no));
                    OnCallBackForUnityMsg(passUnityObject, passUnityMethod,"false");
                }
            };
            // All four permissions are requested, including any already granted.
            String [] permissionType = new String[] {
                    (osVer < Build.VERSION_CODES.R? Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA};
            // The rationale and denial messages come from string resources. The settings button
            // lets the user grant a denied permission from app settings.
            CheckPermission.from(UnityPlayer.currentActivity)
                    .setPermissions(permissionType)
                    .setPermissionListener(permissionlistener)
                    .setRationaleMsg(R.string.PERMISSION_DESCRIPT)
                    .setDeniedMsg(R.string.PERMISSION_DENY_NOTI)
                    .setGotoSettingButton(true)
                    .check();
        }
        else OnCallBackForUnityMsg(passUnityObject, passUnityMethod,"true"); //이경우는 전에 요청했던 케이스라고 생각하고 콜백만 날린다.
    }
    private void OnCallBackForUnityMsg(String passUnityObject, String passUnityMethod, String message)
    {
        //콜백 메시지를 발송하고 옵저버 펑션을 종료한다.
        UnityPlayer.UnitySendMessage(passUnityObject, passUnityMethod, message);
    }

    private void ShowToastMsg(final String message)
    {
        // The toast is posted to the Unity activity's UI thread, so this can be called from any
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
    private String GetResString(int resCode)
    {
        // A negative resource id returns an empty string without a lookup.
        return (resCode < 0 ? "" :
                UnityPlayer.currentActivity.getString(resCode));
    }
}
