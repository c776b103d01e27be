/*
 * Extends the Unity activity with native features that Unity scripts call directly. These cover
 * the photo and profile screens, the camera and album flows through ProfileActivity, a share
 * chooser, signature and APK hash lookups, and a review prompt that can open the store listing.
 * Two pairs of fields hold Unity callback targets. The pair set by SetListener receives every
 * activity result from onActivityResult, and the pair set by openReviewPopup receives
 * OpenPlayStore's answer. sharedIntentView relies on getShareIntent to find installed share
 * targets.
 */
package com.galrania.clubaudition.Common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;

import com.galrania.clubaudition.R;
import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.bluegames.com.clubaudition.photo.PhotoActivity;
import lib.bluegames.com.clubaudition.photo.ProfileActivity;
import lib.bluegames.com.clubaudition.util.AuditionUtil;
import lib.bluegames.com.clubaudition.webview.SortUnityActivity;

public class CustomUnityActivity extends SortUnityActivity  implements Serializable {
    /**
     * SetListener sets this pair and onActivityResult reads it; both names stay null until
     * SetListener runs.
     */
    private String _passUnityToObj;
    private String _passUnityToMethod;
    /**
     * openReviewPopup sets this pair and OpenPlayStore reads it, so the popup must be opened
     * before its answer is reported.
     */
    private String _reviewUnityToObj;
    private String _reviewUnityToMethod;


    public void SetListener(String unityObj, String func ) {
        _passUnityToObj = unityObj;
        _passUnityToMethod = func;
    }

    @Override
    protected  void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded as "request|result". For example, request code 5 with RESULT_OK
        // (-1) sends "5|-1". The intent's data is not passed on.
        UnityPlayer.UnitySendMessage(_passUnityToObj, _passUnityToMethod, requestCode + "|" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //갤러리 경로 반환 함수
    public String GetGalleryPath()
    {
        // Returns the absolute path of the shared Pictures directory without checking that it
        // exists or that storage access is granted.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public void openPhotoView() {
        Intent intent = new Intent(this, PhotoActivity.class);
        // The intent is built on this activity but started from UnityPlayer.currentActivity. The
        // same pattern is used by the open methods below.
        UnityPlayer.currentActivity.startActivity(intent);
    }
    public void openProfileView(String objectName, String functionName){
        // The ProfileActivity callers differ only in the "CallMethod" extra: none here, "camera"
        // in openCamera and "album" in openAlbum.
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("ObjectName", objectName);
        intent.putExtra("FunctionName", functionName);
        UnityPlayer.currentActivity.startActivity(intent);
    }
    public void openCamera(String objectName, String functionName){
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("ObjectName", objectName);
        intent.putExtra("FunctionName", functionName);
        intent.putExtra("CallMethod", "camera");
        UnityPlayer.currentActivity.startActivity(intent);
    }
    public void openAlbum(String objectName, String functionName){
        Log.d("openAlbum","openAlbum start");
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("ObjectName", objectName);
        intent.putExtra("FunctionName", functionName);
        intent.putExtra("CallMethod", "album");
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void sharedIntentView(){

        // Below API 30 (Android 11), the code builds one targeted intent per known app. From API
        // 30 on, it uses a single generic send.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){                         // 11(R) 이전
            List<Intent> targetShareIntents = new ArrayList<Intent>();

            // Each call queries the package manager again, and each target gets the same title and
            // store link.
            Intent kakao = getShareIntent("com.kakao.talk",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (kakao != null) {
                targetShareIntents.add(kakao);
            }

            Intent line = getShareIntent("naver.line",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (line != null) {
                targetShareIntents.add(line);
            }

            Intent insta = getShareIntent("com.instagram.android",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (insta != null) {
                targetShareIntents.add(insta);
            }

            Intent facebook = getShareIntent("facebook",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (facebook != null) {
                targetShareIntents.add(facebook);
            }

            Intent twitter = getShareIntent("twitter",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (twitter != null) {
                targetShareIntents.add(twitter);
            }

            Intent googlPlus = getShareIntent("com.google.android.apps.plus",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (googlPlus != null) {
                targetShareIntents.add(googlPlus);
            }

            Intent gmail = getShareIntent("gmail",getString(R.string.shared_main_title), getString(R.string.google_link), getString(R.string.ios_link));
            if (gmail != null) {
                targetShareIntents.add(gmail);
            }

            // With none of the listed apps installed there is nothing to share to. The first match
            // becomes the chooser base and the rest become initial intents.
            if (targetShareIntents.isEmpty())
                return;
            // The first intent is removed before the list is turned into an array. This keeps the
            // chooser's base target from also appearing among the initial intents.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getString(R.string.shared_main_title));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        }else {                                                                          // 11(R) 이후
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shared_main_title));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.google_link));
            sharingIntent.setType("text/plain");
            // A null title lets the system chooser use its default heading. Only the store link is
            // sent as text.
            startActivity(Intent.createChooser(sharingIntent,null));
        }
    }


    /**
     * Lists every activity that accepts ACTION_SEND with text/plain and picks the first whose
     * package or activity name contains type. It returns null when nothing is installed or nothing
     * matches, so callers must null-check.
     */
    private Intent getShareIntent(String type,String subject,String text,String text2) {

        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(share,0);
        System.out.println("resinfo: "+resolveInfo);
        if (!resolveInfo.isEmpty()){
            for (ResolveInfo info: resolveInfo){
                // Names are lowercased before the substring test, so type must be lowercase to
                // match. For example, type "abc" matches the package "x.abc.y", and the first such
                // match in query order wins.
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type) ) {
                    // The subject gets a trailing newline, and the text becomes "- ", a newline,
                    // then the link.
                    share.putExtra(Intent.EXTRA_SUBJECT, subject+"\n");
                    share.putExtra(Intent.EXTRA_TEXT, "- " + "\n" +  text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;


            return share;
        }
        return null;
    }

    //해시키 반환 함수
    public String getSignature() {
        return AuditionUtil.getSignature(getApplicationContext());
    }

    //APK 해시키 반환 함수
    public String getApkHash(){
        return AuditionUtil.getApkHash(this);
    }

    //리뷰 팝업창 오픈 함수
    public void openReviewPopup(String unityObj, String func) {
        _reviewUnityToObj = unityObj;
        _reviewUnityToMethod = func;

        // The resulting HTML is "<br /><strong>desc1<br /><br />desc2<br /></strong>", with the
        // two review strings on separate paragraphs in bold.
        String title = getString(R.string.review_desc1) +"<br /><br />"+ getString(R.string.review_desc2);
        title = "<br /><strong>"+ title +"<br /></strong>";

        // This activity is passed along with the popup text and the confirm and cancel labels.
        AuditionUtil.OpenReviewPage(UnityPlayer.currentActivity, title, getString(R.string.review_confirm),getString(R.string.review_cancel),this);
    }

    //리뷰 팝업창 오픈/닫힘 처리 함수
    public void OpenPlayStore(boolean openStore){
        if(openStore){
            // Opens the market details page for this app's own package name.
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + UnityPlayer.currentActivity.getApplicationContext().getPackageName()));
            UnityPlayer.currentActivity.startActivity(gotoMarket);
        }

        // Reports "y" when the store was opened and "n" otherwise, to the target stored by
        // openReviewPopup.
        UnityPlayer.UnitySendMessage(_reviewUnityToObj, _reviewUnityToMethod, openStore ? "y" : "n");
    }


}
