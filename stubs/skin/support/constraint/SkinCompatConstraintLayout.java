// Stand-in for the skin library's skinnable constraint layout (skin.support.constraint.SkinCompatConstraintLayout).
package skin.support.constraint;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * A ConstraintLayout that keeps its android:background in step with the current skin.
 */
public class SkinCompatConstraintLayout extends ConstraintLayout implements SkinCompatSupportable {

    private int backgroundResId;

    public SkinCompatConstraintLayout(Context context) {
        super(context);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Only the background from attrs is followed; the library's layout also follows later
        // setBackgroundResource calls.
        SkinCompatHelper.applyBackground(this, backgroundResId);
    }
}
