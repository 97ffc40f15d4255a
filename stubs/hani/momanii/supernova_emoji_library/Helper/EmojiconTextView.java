/*
 * Stand-in for the emoji text view library, which no registry here serves. Android draws emoji
 * characters itself, so this is a plain TextView under the name the layouts use.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
