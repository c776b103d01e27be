/*
 * Gets one picture for the game and reports its file path back through
 * UnityPlayer.UnitySendMessage. onCreate reads the receiver names from the intent extras and
 * starts the camera, the album picker or a chooser. onActivityResult then copies the result into
 * the app's private files through savePicture. It sends the saved path, or "" on cancel or
 * failure, and then finishes.
 */
package lib.bluegames.com.clubaudition.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera ("camera"), picks one from the album ("album"), or offers both
 * (no CallMethod). The picture is saved in the app's storage and its path goes to
 * ObjectName.FunctionName; a cancel sends "".
 */
public class ProfileActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;
    private String mObjectName;
    private String mFunctionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver names are read before the savedInstanceState check because onActivityResult
        // needs them even when the activity was re-created.
        mObjectName = getIntent().getStringExtra("ObjectName");
        mFunctionName = getIntent().getStringExtra("FunctionName");
        // A non-null state means this is a re-creation and the request was already started, so
        // returning here avoids launching a second picker.
        if (savedInstanceState != null) return;

        String callMethod = getIntent().getStringExtra("CallMethod");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent album = new Intent(Intent.ACTION_PICK);
        album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent request;
        if ("camera".equals(callMethod))
            request = camera;
        else if ("album".equals(callMethod))
            request = album;
        else {
            // createChooser lists the album pickers, and EXTRA_INITIAL_INTENTS adds the camera
            // capture beside them. Any CallMethod other than the two names, null included, offers
            // both.
            request = Intent.createChooser(album, null);
            request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(request, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // Any result code other than RESULT_OK, or a null data Intent, leaves the path as "".
        if (resultCode == RESULT_OK && data != null)
            path = savePicture(data);
        // The message is sent on every path, cancel included, so each request gets exactly one
        // answer.
        UnityPlayer.UnitySendMessage(mObjectName, mFunctionName, path);
        finish();
    }

    // 앨범 사진은 그대로 복사하고, 카메라 사진은 "data" 비트맵을 저장한다.
    private String savePicture(Intent data) {
        // The name is fixed, so each saved picture replaces the previous one.
        File file = new File(getFilesDir(), "profile.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                }
            } else {
                // A missing extras bundle or bitmap throws here; the exception is caught below and
                // the result becomes "".
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("BlueLIB", "profile picture was not saved: " + e);
            return "";
        }
    }
}
