/*
 * A singleton bridge that shows a dialog-hosted text field with the soft keyboard for Unity and
 * reports back through UnitySendMessage. Init must run first: it stores the receiver GameObject
 * name and four method names and captures the current activity, and without it Show does nothing.
 * Show builds the dialog on the UI thread, replacing any open one, and turns text changes, submit
 * actions, the send button, layout height changes and background taps into messages. Hide
 * dismisses the dialog and sends the close message.
 */
package lib.bluegames.com.clubaudition.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.clubaudition.Common.R;
import com.unity3d.player.UnityPlayer;

public class KeyboardManager {
    /**
     * Created on the first GetInstance call and never reset by this class.
     */
    private static KeyboardManager _Instance = null;
    private Activity mActivity = null;
    private Dialog mDialog = null;
    private String mReciverObjName = null;
    private String mReciverMthodName = null;
    private String mChangedReciverMthodName = null;
    private String mCloseReciverMthodName = null;
    private String mChangedLayerHeightMethodName = null;
    private static String ER_TAG = "BlueLIB";

    /**
     * The last height from the layout listener: half the root view height minus the input layer
     * height, sent to Unity as text.
     */
    private int keyboardLayout_Height = 0 ;

    public static KeyboardManager GetInstance()
    {
        if(_Instance == null)
            _Instance = new KeyboardManager();
        return _Instance;
    }

    public void Init(String pReciverObjName, String pReciverMthodName, String pChangedReciverMthodName, String pCloseReciverMthodName, String pChangedLayerHeightMethodName)
    {
        mReciverObjName = pReciverObjName;
        mReciverMthodName = pReciverMthodName;
        mChangedReciverMthodName = pChangedReciverMthodName;
        mCloseReciverMthodName = pCloseReciverMthodName;
        mChangedLayerHeightMethodName = pChangedLayerHeightMethodName;

        // The activity is captured once, so a later activity change is not picked up until Init
        // runs again.
        mActivity = UnityPlayer.currentActivity;
    }

    public boolean Isable()
    {
        return (mActivity != null);
    }

    public boolean IsShowing()
    {
        if(mDialog == null)
            return false;

        return mDialog.isShowing();
    }

    /**
     * The pInputType flags are OR-ed into one input type, and pMaxLen sets the field width in ems
     * and, when positive, a character limit. pAutoHide decides whether the send button closes the
     * dialog or only clears the field. The method returns at once and does its work later on the
     * UI thread.
     */
    public void Show(final boolean pAutoHide, final int[] pInputType, final int pMaxLen, final String pHint, final String pTxt)
    {
        if(!Isable())
            return;

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Any previous dialog is closed first, which also sends the close message, so only
                // one input dialog exists at a time.
                Hide();

                mDialog = new Dialog(mActivity, R.style.AppTheme);
                mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // Not touch-modal, so touches outside the window go to the activity behind it.
                // ADJUST_RESIZE shrinks the window when the keyboard opens, which fires the layout
                // listener below.
                mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                EmojiFilter filter = new EmojiFilter();

                mDialog.setContentView(R.layout.customkeyboard_layout); // your dialog layout
                mDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Log.d(ER_TAG, "dialog Show runOnUiThread");
                    }
                });
                mDialog.show();

                // For example, TYPE_CLASS_TEXT (0x1) and TYPE_TEXT_VARIATION_PASSWORD (0x80)
                // combine to 0x81; an empty array leaves 0, which is TYPE_NULL.
                int inputTypes = 0;
                for(int i =0; i < pInputType.length; i++)
                {
                    inputTypes |= pInputType[i];
                }


                final CustomEditText inputEdit = mDialog.findViewById(R.id.customEditText);

                inputEdit.setHint(pHint);
                if(pTxt != null && !pTxt.isEmpty())
                    inputEdit.setText(pTxt);


                inputEdit.setInputType(inputTypes);
                inputEdit.setEms(pMaxLen);
                inputEdit.setMaxEms(pMaxLen);
                inputEdit.setMinEms(pMaxLen);

                inputEdit.setCursorVisible(true);
                inputEdit.requestFocus();

                // Posted to the UI thread queue, so showSoftInput runs after this setup pass
                // finishes instead of in the middle of it.
                new Handler().post( new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(inputEdit, 0);
                    }
                });

                // With pMaxLen 10, a 10-character LengthFilter runs before the EmojiFilter; with 0
                // or less, only the EmojiFilter is set. setFilters replaces any filters set
                // earlier.
                if(pMaxLen > 0)
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMaxLen), filter});
                else
                    inputEdit.setFilters(new InputFilter[]{filter});

                // The back key closes the dialog without submitting the text, but Hide still sends
                // the close message.
                inputEdit.setOnEditTextImeBackListener(new CustomEditText.EditTextImeBackListener()
                {
                    @Override
                    public void onImeBack(CustomEditText ctrl, String text)
                    {
                        Hide();
                    }
                });

                inputEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The whole current text is sent on every change, not just the changed
                        // range.
                        String strInput = inputEdit.getText().toString();

                        OnSendForUnityEditTextValue(strInput, mChangedReciverMthodName);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        // Masking strips the flag bits so only the action id is compared. Next and
                        // Done both submit the text, then send a height of 0, then hide. Returning
                        // false leaves the editor's default handling in place.
                        switch(actionId & EditorInfo.IME_MASK_ACTION)
                        {
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_DONE:
                                String strInput = textView.getText().toString();
                                OnSendForUnityEditTextValue(strInput, mReciverMthodName);
                                OnSendForUnityEditTextValue(String.valueOf(0), mChangedLayerHeightMethodName);
                                Hide();
                        }

                        return false;
                    }
                });

                Button sendButton = mDialog.findViewById(R.id.btnSend);
                sendButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String strInput = inputEdit.getText().toString();
                        // The text is sent either way. Without auto-hide the field is cleared,
                        // which also fires the change listener with an empty string.
                        OnSendForUnityEditTextValue(strInput, mReciverMthodName);

                        if(pAutoHide)
                            Hide();
                        else
                            inputEdit.setText("");
                    }
                });

                final RelativeLayout CalculateLayer = mDialog.findViewById(R.id.relativeLayout1);
                CalculateLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This runs on every layout pass, so the same height can be sent
                        // repeatedly. For example, a root of 1920 and a layer of 600 give
                        // 1920*0.5-600 = 360, and the double is truncated toward zero.
                        int layerHeight = CalculateLayer.getHeight();

                        View view = CalculateLayer.getRootView();

                        int heightDiff = (int) (view.getHeight() * 0.5 - layerHeight);
                        if(keyboardLayout_Height != heightDiff)
                            keyboardLayout_Height = heightDiff;

                        // Skipped when Init received no height method name.
                        if(mChangedLayerHeightMethodName != null)
                            OnSendForUnityEditTextValue(String.valueOf(keyboardLayout_Height), mChangedLayerHeightMethodName);
                    }
                });
                // 백그라운드 클릭시 키보드 내리기
                RelativeLayout background=mDialog.findViewById(R.id.layout_h);
                background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Hide();
                    }
                });

            }
        });

    }

    /**
     * Hides, cancels and drops the dialog so IsShowing reports false. Nothing happens when there
     * is no dialog, so repeated calls send the close message only once.
     */
    public void Hide()
    {
        if(mDialog != null)
        {
            mDialog.hide();
            mDialog.cancel();
            mDialog = null;

            if(mCloseReciverMthodName != null)
                OnSendForUnityEditTextValue("", mCloseReciverMthodName);
        }
    }

    /**
     * Every message goes to the receiver object set in Init, with the value passed as a string,
     * heights included.
     */
    public void OnSendForUnityEditTextValue(String szTextValue, String mMthodName)
    {
        UnityPlayer.UnitySendMessage(mReciverObjName, mMthodName , szTextValue);
    }
}
