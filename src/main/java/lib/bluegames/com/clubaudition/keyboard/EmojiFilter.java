package lib.bluegames.com.clubaudition.keyboard;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji out of the typed text: surrogate pairs and other symbols are removed.
 */
public class EmojiFilter implements InputFilter {
    /**
     * Drops every UTF-16 surrogate, so each half of a pair goes and no emoji outside the BMP gets
     * through. OTHER_SYMBOL also removes BMP symbols such as U+2605 (★).
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL)
                kept.append(c);
        }
        // null keeps the source as it is.
        return kept.length() == end - start ? null : kept;
    }
}
