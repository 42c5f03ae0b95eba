// Stand-in for the skin library's skinnable text view (skin.support.widget.SkinCompatTextView).
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * An AppCompatTextView that keeps its android:background in step with the current skin.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {

    private int backgroundResId;

    public SkinCompatTextView(Context context) {
        // Skips init, leaving backgroundResId at 0, whereas the library's one-argument constructor
        // runs the full attribute setup.
        super(context);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        SkinCompatHelper.applyBackground(this, backgroundResId);
    }
}
