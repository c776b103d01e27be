/*
 * Static helpers used on behalf of CustomUnityActivity. Two of them return fingerprints of the
 * installed app as strings. The third shows a two-button dialog whose choice is passed to the
 * listener's OpenPlayStore. Both hash helpers catch any Exception, log it under the BlueLIB tag
 * and return "" instead of failing.
 */
package lib.bluegames.com.clubaudition.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.galrania.clubaudition.Common.CustomUnityActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Key hash, APK hash and the review dialog for CustomUnityActivity.
 */
public class AuditionUtil {
    private static final String ER_TAG = "BlueLIB";

    /**
     * SHA-1 of the first signing certificate, in Base64 (NO_WRAP); "" when there is none.
     */
    public static String getSignature(Context context) {
        try {
            // GET_SIGNATURES fills info.signatures, and only the first entry is hashed. With
            // several signers, the result depends on the order the package manager returns.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0)
                return "";
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // A SHA-1 digest is 20 bytes, which Base64 turns into 28 characters ending in one '='.
            // NO_WRAP keeps a trailing newline out of the string.
            return Base64.encodeToString(md.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(ER_TAG, "getSignature: " + e);
            return "";
        }
    }

    /**
     * SHA-256 of the installed APK file in lowercase hex; "" when it can't be read.
     */
    public static String getApkHash(Context context) {
        // getPackageCodePath is the installed APK's file path. Try-with-resources closes the
        // stream both on success and on error.
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop. The file is digested in 8 KB
            // chunks, so it is never held whole in memory.
            while ((read = in.read(buffer)) > 0)
                md.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            // %02x prints each byte as two lowercase digits and treats it as unsigned: byte -1
            // becomes "ff" and byte 5 becomes "05". The 32-byte digest therefore always gives 64
            // characters.
            for (byte b : md.digest())
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            Log.e(ER_TAG, "getApkHash: " + e);
            return "";
        }
    }

    /**
     * The review dialog: confirm calls OpenPlayStore(true), cancel OpenPlayStore(false). It can't
     * be dismissed otherwise, so Unity always gets an answer.
     */
    public static void OpenReviewPage(final Activity activity, final String title, final String confirm, final String cancel, final CustomUnityActivity listener) {
        // Building the dialog inside runOnUiThread lets this method be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Html.fromHtml lets the title carry simple HTML markup instead of plain text.
                new AlertDialog.Builder(activity)
                        .setMessage(Html.fromHtml(title))
                        .setCancelable(false)
                        .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.OpenPlayStore(true);
                            }
                        })
                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.OpenPlayStore(false);
                            }
                        })
                        .show();
            }
        });
    }
}
