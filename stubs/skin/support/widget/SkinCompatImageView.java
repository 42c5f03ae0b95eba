// Stand-in for the skin library's skinnable image view (skin.support.widget.SkinCompatImageView).
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An AppCompatImageView that keeps its android:background in step with the current skin.
 */
public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {

    private int backgroundResId;

    public SkinCompatImageView(Context context) {
        super(context);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Reapplies only the background, whereas the library's image view also reskins its image
        // source.
        SkinCompatHelper.applyBackground(this, backgroundResId);
    }
}
