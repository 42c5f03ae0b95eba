// Stand-in for the skin library's skin-change observer interface (skin.support.observe.SkinObserver).
package skin.support.observe;

/**
 * Receives the skin manager's notice that the skin changed.
 */
public interface SkinObserver {

    void updateSkin(SkinObservable observable, Object arg);
}
