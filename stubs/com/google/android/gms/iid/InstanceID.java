// Stand-in for the GCM client's InstanceID (com.google.android.gms.iid), which no reachable
// registry serves. The push service is not rebuilt: the token is made on the device, once per
// install, and kept in the app's preferences. No network is used.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            // A local UUID, whereas GCM's token comes from its server.
            token = UUID.randomUUID().toString();
            mPrefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
