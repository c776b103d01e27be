/*
 * Robolectric tests of the game activity's calls toward Unity: result forwarding, the gallery
 * path, the photo and profile picture activities, sharing, both app fingerprints and the review
 * dialog. Each test starts with a freshly built CustomUnityActivity and an empty
 * UnityPlayer.sentMessages. Each message in that log is a {object, method, argument} array, and
 * lastMessage reads the newest one. Intents the activity starts are taken from Robolectric's
 * shadow queue. Where they open another activity, that activity is built from the same Intent and
 * driven the same way.
 */
package com.galrania.clubaudition.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.galrania.clubaudition.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import lib.bluegames.com.clubaudition.photo.PhotoActivity;
import lib.bluegames.com.clubaudition.photo.ProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityActivityTest {
    private CustomUnityActivity activity;

    @Before
    public void launch() {
        // sentMessages is static, so it must be cleared or it would keep messages from earlier
        // tests.
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
    }

    private static String[] lastMessage() {
        // With an empty log, get(-1) throws, which fails the test rather than letting it compare
        // against nothing.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void launcherStartsGameAndActivityResultReachesUnity() {
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(CustomUnityActivity.class.getName(), launcher.getComponent().getClassName());
        activity.SetListener("Bridge", "OnResult");
        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // The argument has the form requestCode|resultCode. Request 7 with RESULT_OK, which is -1,
        // gives "7|-1", and a null data Intent still produces a message.
        assertArrayEquals(new String[]{"Bridge", "OnResult", "7|-1"}, lastMessage());
    }

    @Test
    public void galleryPathIsPublicPicturesFolder() {
        String path = activity.GetGalleryPath();
        assertTrue(path, new File(path).isAbsolute() && path.endsWith("/Pictures"));
    }

    @Test
    public void photoViewOpensGallery() {
        activity.openPhotoView();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());

        // PhotoActivity is built from the exact Intent the game started, so it sees the same
        // extras a real launch would.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        Intent gallery = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void albumPickSavesPictureAndCancelSendsEmpty() throws Exception {
        // Four known bytes let the test prove the picked file is copied byte for byte rather than
        // re-encoded.
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});

        activity.openAlbum("Profile", "OnPhoto");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file Uri in the result data makes ProfileActivity take its copy branch instead of the
        // bitmap branch.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String[] message = lastMessage();
        assertArrayEquals(new String[]{"Profile", "OnPhoto"}, new String[]{message[0], message[1]});
        // message[2] is the saved path; reading it back checks the copied content.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(message[2]).toPath()));
        assertTrue(profile.isFinishing());

        activity.openCamera("Profile", "OnPhoto");
        profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // RESULT_CANCELED with null data must still reach Unity, here with an empty path.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[]{"Profile", "OnPhoto", ""}, lastMessage());
    }

    @Test
    public void shareChooserCarriesGameLink() {
        activity.sharedIntentView();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent in EXTRA_INTENT, and the game link travels as
        // that Intent's EXTRA_TEXT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.google_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareBelowAndroid11WithNoListedAppStartsNothing() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as Q and restored in finally, because it is a static field and the fake
        // would otherwise leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            activity.sharedIntentView();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signatureIsBase64Sha1OfSigningCertificate() throws Exception {
        byte[] cert = {10, 20, 30, 40};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        // The basic encoder of java.util.Base64 pads its output and never wraps lines. That
        // matches Android's NO_WRAP output, so the strings compare equal.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        assertEquals(expected, activity.getSignature());
    }

    @Test
    public void apkHashIsSha256OfInstalledApk() throws Exception {
        byte[] apk = Files.readAllBytes(new File(activity.getPackageCodePath()).toPath());
        // HexFormat writes lowercase two-digit pairs, the same form that %02x produces.
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk));
        assertEquals(expected, activity.getApkHash());
    }

    @Test
    public void reviewPopupConfirmOpensStoreAndCancelDeclines() {
        activity.openReviewPopup("Review", "OnReview");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click, so the message and the store
        // Intent exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"Review", "OnReview", "y"}, lastMessage());
        assertEquals(Uri.parse("market://details?id=com.galrania.clubaudition"), shadowOf(activity).getNextStartedActivity().getData());

        activity.openReviewPopup("Review", "OnReview");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"Review", "OnReview", "n"}, lastMessage());
        // The earlier getNextStartedActivity already consumed the store Intent, so null here means
        // the cancel started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
