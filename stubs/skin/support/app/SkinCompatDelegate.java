// Stand-in for the skin library's layout inflater factory (skin.support.app.SkinCompatDelegate).
package skin.support.app;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/**
 * An activity's layout inflater factory. AppCompat still creates the views it knows; views named
 * by their full class name are created here. Created views that implement SkinCompatSupportable are remembered,
 * and applySkin() applies the skin to those still alive.
 */
public class SkinCompatDelegate implements LayoutInflaterFactory {

    private final Context context;
    private final List<WeakReference<SkinCompatSupportable>> skinViews = new ArrayList<>();

    private SkinCompatDelegate(Context context) {
        this.context = context;
    }

    public static SkinCompatDelegate create(Context context) {
        return new SkinCompatDelegate(context);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (this.context instanceof AppCompatActivity) {
            // Standard tags get AppCompat's plain views here, while the library swaps in its own
            // skinnable widgets, so only classes named in full can be reskinned.
            view = ((AppCompatActivity) this.context).getDelegate()
                    .createView(parent, name, context, attrs);
        }
        if (view == null && name.indexOf('.') != -1) {
            view = createView(name, context, attrs);
        }
        if (view instanceof SkinCompatSupportable) {
            skinViews.add(new WeakReference<>((SkinCompatSupportable) view));
        }
        return view;
    }

    /**
     * Calls applySkin() on every remembered view that is still alive.
     */
    public void applySkin() {
        for (WeakReference<SkinCompatSupportable> ref : new ArrayList<>(skinViews)) {
            SkinCompatSupportable view = ref.get();
            if (view == null) {
                skinViews.remove(ref);
            } else {
                view.applySkin();
            }
        }
    }

    /**
     * The view class name made with its (Context, AttributeSet) constructor, or null so that the
     * LayoutInflater creates it itself.
     */
    private static View createView(String name, Context context, AttributeSet attrs) {
        try {
            return Class.forName(name, false, context.getClassLoader())
                    .asSubclass(View.class)
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, attrs);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
