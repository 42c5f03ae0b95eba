// Stand-in for the skin library's skin-change observer interface (skin.support.c.b).
package skin.support.c;

/**
 * Receives the skin manager's notice that the skin changed.
 */
public interface b {

    void a(a_2 observable, Object arg);
}
