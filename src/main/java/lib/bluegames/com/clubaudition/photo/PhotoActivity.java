/*
 * Opens the system picture viewer on the shared image store and then finishes at once. The caller
 * gets the gallery without this activity staying behind it.
 */
package lib.bluegames.com.clubaudition.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Shows the device's pictures: opens the gallery and finishes.
 */
public class PhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivity(intent);
        finish();
    }
}
