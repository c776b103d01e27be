/*
 * An EditText that reports the IME back key. When the key is released, it passes itself and its
 * current text to an optional listener, then lets the normal pre-IME handling run.
 */
package lib.bluegames.com.clubaudition.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public interface EditTextImeBackListener {
        public abstract void onImeBack(CustomEditText ctrl, String text);
    }

    private EditTextImeBackListener mOnImeBack;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

   public CustomEditText (Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP matches, so one back press notifies the listener once rather than on both
        // key down and key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
            if (mOnImeBack != null) mOnImeBack.onImeBack(this, this.getText().toString());
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }
}
