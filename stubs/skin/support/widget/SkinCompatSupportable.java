// Stand-in for the skin library's skinnable-view interface (skin.support.widget.SkinCompatSupportable).
package skin.support.widget;

/**
 * Implemented by views and fragments that can apply the current skin again.
 */
public interface SkinCompatSupportable {

    void applySkin();
}
