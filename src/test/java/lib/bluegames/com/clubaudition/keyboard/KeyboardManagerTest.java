/*
 * Robolectric tests of KeyboardManager's input dialog. Text typed in its CustomEditText, and the
 * send, done, tap and back actions, must reach the Keyboard object as OnChanged, OnSubmit, OnClose
 * and OnHeight messages. show opens the dialog and finds its field. sent lists the arguments of
 * one callback in the order they arrived.
 */
package lib.bluegames.com.clubaudition.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.galrania.clubaudition.Common.CustomUnityActivity;
import com.galrania.clubaudition.Common.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardManagerTest {
    /**
     * A singleton, so state left by one test carries into the next unless launch resets it.
     */
    private final KeyboardManager keyboard = KeyboardManager.GetInstance();
    private Dialog dialog;
    private CustomEditText field;

    @Before
    public void launch() {
        Robolectric.buildActivity(CustomUnityActivity.class).setup();
        keyboard.Init("Keyboard", "OnSubmit", "OnChanged", "OnClose", "OnHeight");
        // Hide closes any dialog left open by an earlier test. The log is cleared after it, so
        // Hide's own messages are not counted.
        keyboard.Hide();
        UnityPlayer.sentMessages.clear();
    }

    private void show(boolean autoHide, int maxLen) {
        keyboard.Show(autoHide, new int[]{InputType.TYPE_CLASS_TEXT}, maxLen, "hint", "");
        // The dialog appears only after the main looper is idled, so it cannot be fetched before
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        field = (CustomEditText) dialog.findViewById(R.id.customEditText);
        assertTrue(keyboard.IsShowing());
    }

    private List<String> sent(String method) {
        List<String> messages = new ArrayList<String>();
        for (String[] message : UnityPlayer.sentMessages)
            if (message[0].equals("Keyboard") && message[1].equals(method))
                messages.add(message[2]);
        return messages;
    }

    @Test
    public void typingAndSendReachUnity() {
        show(true, 0);
        field.setText("hello");
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals(Arrays.asList("hello"), sent("OnChanged"));
        assertEquals(Arrays.asList("hello"), sent("OnSubmit"));
        assertEquals(Arrays.asList(""), sent("OnClose"));
        assertFalse(keyboard.IsShowing());

        // With autoHide false the send keeps the dialog open. A further OnChanged carrying ""
        // follows the submit.
        show(false, 0);
        field.setText("again");
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals(Arrays.asList("hello", "again"), sent("OnSubmit"));
        assertEquals(Arrays.asList("hello", "again", ""), sent("OnChanged"));
        assertTrue(keyboard.IsShowing());
        assertFalse(sent("OnHeight").isEmpty());
    }

    @Test
    public void maxLengthAndEmojiFilterLimitTypedText() {
        show(true, 5);
        // Trace with limit 5: the emoji filter drops the surrogate pair and the OTHER_SYMBOL
        // character, leaving "abc". Of "defgh", only "de" fits, giving "abcde".
        field.getText().append("ab\uD83D\uDE00c\u2605");
        field.getText().append("defgh");
        assertEquals("abcde", field.getText().toString());
    }

    @Test
    public void doneTapAndBackCloseTheDialog() {
        show(true, 0);
        field.setText("done");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("done"), sent("OnSubmit"));
        // "0" must be the last OnHeight, reported once the done action closed the dialog.
        assertEquals("0", sent("OnHeight").get(sent("OnHeight").size() - 1));
        assertFalse(keyboard.IsShowing());

        show(true, 0);
        dialog.findViewById(R.id.layout_h).performClick();
        assertFalse(keyboard.IsShowing());

        show(true, 0);
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(keyboard.IsShowing());
        // Each of the three closes sent one OnClose with an empty argument.
        assertEquals(Arrays.asList("", "", ""), sent("OnClose"));
    }
}
