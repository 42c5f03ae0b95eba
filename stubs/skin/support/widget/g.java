// Stand-in for the skin library's skinnable-view interface (skin.support.widget.g).
package skin.support.widget;

/**
 * Implemented by views and fragments that can apply the current skin again.
 */
public interface g {

    void e();
}
