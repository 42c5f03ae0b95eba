// Stand-in for the skin library's skinnable edit text (skin.support.widget.SkinCompatEditText).
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An AppCompatEditText that keeps its android:background in step with the current skin.
 */
public class SkinCompatEditText extends AppCompatEditText implements SkinCompatSupportable {

    private int backgroundResId;

    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        backgroundResId = SkinCompatHelper.backgroundId(this, attrs, defStyleAttr);
        SkinCompatHelper.applyBackground(this, backgroundResId);
    }

    /**
     * Resolves the background again for the current skin.
     */
    @Override
    public void applySkin() {
        // Only the background is reskinned; the library's edit text also follows text colours,
        // drawables and later background changes.
        SkinCompatHelper.applyBackground(this, backgroundResId);
    }
}
