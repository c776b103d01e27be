// Replacement for the permission library com.example.captain_miao.grantap, which no reachable
// registry serves. check() answers at once when every permission is granted; otherwise
// PermissionRequestActivity asks Android for the missing ones and hands the answer back here.
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.example.captain_miao.grantap.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class CheckPermission {
    /** The request that PermissionRequestActivity is asking Android about. */
    static CheckPermission sPending;

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private PermissionListener mListener;
    int mRationaleMsg;
    private int mDeniedMsg;
    private boolean mGotoSetting;

    private CheckPermission(Activity activity) {
        mActivity = activity;
    }

    public static CheckPermission from(Activity activity) {
        return new CheckPermission(activity);
    }

    public CheckPermission setPermissions(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public CheckPermission setRationaleMsg(int resId) {
        mRationaleMsg = resId;
        return this;
    }

    public CheckPermission setDeniedMsg(int resId) {
        mDeniedMsg = resId;
        return this;
    }

    public CheckPermission setGotoSettingButton(boolean show) {
        mGotoSetting = show;
        return this;
    }

    public void check() {
        if (missing().length == 0) {
            mListener.permissionGranted();
            return;
        }
        sPending = this;
        mActivity.startActivity(new Intent(mActivity, PermissionRequestActivity.class));
    }

    String[] missing() {
        List<String> missing = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        return missing.toArray(new String[0]);
    }

    /** Android has answered: what it granted is read back through its permission API. */
    void onAnswered() {
        if (missing().length == 0) {
            mListener.permissionGranted();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(mDeniedMsg)
                .setNegativeButton(android.R.string.cancel, null);
        if (mGotoSetting) {
            builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mActivity.getPackageName(), null)));
                }
            });
        }
        builder.show();
        mListener.permissionDenied();
    }
}
