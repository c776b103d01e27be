/*
 * When the instance ID token is refreshed, starts RegisterIntentService to fetch the new token and
 * pass it to Unity.
 */
package com.galrania.clubaudition.Common;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDListenner extends InstanceIDListenerService
{
    private static final String TAG = "BlueLIB";

    @Override
    public void onTokenRefresh()
    {
        Intent intent = new Intent(this, RegisterIntentService.class);
        startService(intent);
    }
}
