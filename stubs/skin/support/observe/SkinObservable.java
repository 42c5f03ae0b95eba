// Stand-in for the skin library's observable base class (skin.support.observe.SkinObservable).
package skin.support.observe;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the skin observers and tells each of them about a change.
 */
public class SkinObservable {

    private final List<SkinObserver> observers = new ArrayList<>();

    /**
     * Adds an observer once; adding it again has no effect.
     */
    public synchronized void addObserver(SkinObserver observer) {
        // A null observer is skipped here, unlike the library, which throws NullPointerException.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    /**
     * Calls every observer with this observable and arg. A copy is walked, so observers may add
     * or remove themselves in the callback.
     */
    protected void notifyUpdateSkin(Object arg) {
        List<SkinObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (SkinObserver observer : copy) {
            observer.updateSkin(this, arg);
        }
    }
}
