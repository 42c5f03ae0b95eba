// Stand-in for the skin library's custom-drawable map (skin.support.a.a.f).
package skin.support.a.a;

import android.util.SparseArray;

/**
 * Maps drawable ids to image files; skin.support.a.a.d loads a mapped drawable from its file.
 */
public class f {

    private static final f INSTANCE = new f();

    private final SparseArray<String> paths = new SparseArray<>();

    public static f a() {
        return INSTANCE;
    }

    public synchronized void a(int drawableId, String path) {
        paths.put(drawableId, path);
    }

    public synchronized void b(int drawableId) {
        paths.remove(drawableId);
    }

    /**
     * Forgets every mapping. Used by the skin manager when it starts.
     */
    public synchronized void clear() {
        paths.clear();
    }

    synchronized String c(int drawableId) {
        return paths.get(drawableId);
    }
}
