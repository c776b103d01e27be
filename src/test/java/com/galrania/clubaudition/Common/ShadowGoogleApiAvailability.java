/*
 * Replaces both isGooglePlayServicesAvailable overloads in Robolectric with the static result, so
 * a test chooses the Play services answer directly.
 */
package com.galrania.clubaudition.Common;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The device's answer to "is Play services there?", which Robolectric's device can't give. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /**
     * Package-private so tests in this package can set it; the Resetter restores SUCCESS between
     * tests.
     */
    static int result = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return result;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return result;
    }

    @Resetter
    public static void reset() {
        result = ConnectionResult.SUCCESS;
    }
}
