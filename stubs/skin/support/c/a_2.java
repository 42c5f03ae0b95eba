// Stand-in for the skin library's observable base class (skin.support.c.a_2).
package skin.support.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the skin observers and tells each of them about a change.
 */
public class a_2 {

    private final List<b> observers = new ArrayList<>();

    /**
     * Adds an observer once; adding it again has no effect.
     */
    public synchronized void a(b observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void b(b observer) {
        observers.remove(observer);
    }

    /**
     * Calls every observer with this observable and arg. A copy is walked, so observers may add
     * or remove themselves in the callback.
     */
    protected void notifyObservers(Object arg) {
        List<b> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (b observer : copy) {
            observer.a(this, arg);
        }
    }
}
