/*
 * Robolectric tests for PermissionChecker.DoCheck, which answers Perm.OnPerm with "true" or
 * "false" for the four permissions in ASKED. When all of them are granted, it answers at once.
 * Otherwise it starts PermissionRequestActivity, which shows a toast, asks only for the missing
 * ones and reports the user's answer. After a denial, a dialog leads to the app's settings page.
 */
package com.galrania.clubaudition.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.example.captain_miao.grantap.PermissionRequestActivity;
import com.galrania.clubaudition.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    /**
     * askAndAnswer grants only the first two, so RECORD_AUDIO and CAMERA, in that order, are the
     * ones requested.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private CustomUnityActivity activity;

    @Before
    public void launch() {
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
    }

    /** DoCheck with two permissions missing; Android answers by granting them or not. */
    private void askAndAnswer(boolean grant) {
        shadowOf(activity.getApplication()).grantPermissions(ASKED[0], ASKED[1]);
        PermissionChecker.GetInstance().DoCheck("Perm", "OnPerm");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());

        // Building the request activity from the started Intent runs its onCreate, which is where
        // the toast and the permission request happen.
        Activity request = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.PERMISSION_DESCRIPT), ShadowToast.getTextOfLatestToast());
        String[] missing = {ASKED[2], ASKED[3]};
        assertArrayEquals(missing, shadowOf(request).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the system permission prompt as a started ACTION_REQUEST_PERMISSIONS
        // Intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(request).getNextStartedActivity().getAction());
        // Granting in the shadow app before the callback means any later check of those
        // permissions sees them as granted, in line with the reported answer.
        if (grant)
            shadowOf(activity.getApplication()).grantPermissions(missing);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Request code 1 is used, and both results share one value, so the pair reads as a single
        // all-or-nothing answer.
        request.onRequestPermissionsResult(1, missing, new int[]{answer, answer});
    }

    @Test
    public void allGrantedAnswersTrueWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(ASKED);
        PermissionChecker.GetInstance().DoCheck("Perm", "OnPerm");
        // get(0) requires the answer to be the first message sent, with no activity started before
        // it.
        assertArrayEquals(new String[]{"Perm", "OnPerm", "true"}, UnityPlayer.sentMessages.get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedRequestAnswersTrue() {
        askAndAnswer(true);
        assertArrayEquals(new String[]{"Perm", "OnPerm", "true"}, UnityPlayer.sentMessages.get(0));
        assertEquals(activity.getString(R.string.google_permission_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedRequestAnswersFalseAndOffersSettings() {
        askAndAnswer(false);
        assertArrayEquals(new String[]{"Perm", "OnPerm", "false"}, UnityPlayer.sentMessages.get(0));
        assertEquals(activity.getString(R.string.google_permission_no), ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.PERMISSION_DENY_NOTI), shadowOf(dialog).getMessage().toString());
        // The positive button must open the app details settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
