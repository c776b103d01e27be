// Replacement for the permission library com.example.captain_miao.grantap, which no reachable
// registry serves: the invisible activity that asks Android for the missing permissions, since
// Android gives its answer only to an activity.
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class PermissionRequestActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckPermission request = CheckPermission.sPending;
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            if (request.mRationaleMsg != 0)
                Toast.makeText(this, request.mRationaleMsg, Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, request.missing(), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CheckPermission request = CheckPermission.sPending;
        CheckPermission.sPending = null;
        finish();
        if (request != null)
            request.onAnswered();
    }
}
