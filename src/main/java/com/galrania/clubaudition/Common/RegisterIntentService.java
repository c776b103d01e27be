/*
 * Fetches an instance ID token with scope "GCM" on the IntentService worker thread and hands it to
 * GCMManager for delivery to Unity. GCMManager.RequestToken and InstanceIDListenner start it.
 */
package com.galrania.clubaudition.Common;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegisterIntentService extends IntentService {

    private static final String TAG = "BlueLIB";

    public RegisterIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token = "";
        try {
            // getToken calls are serialized on the shared constant.
            synchronized (TAG) {
                String default_senderId = "";
                String scope = "GCM";
                token = instanceID.getToken(default_senderId, scope, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If getToken throws, the token is still "" and that value is sent to Unity anyway.
        GCMManager.GetInstance().SendTokenToUnity(token);
    }

}
