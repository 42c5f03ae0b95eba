// Stand-in for the skin library's constraint-layout inflater (skin.support.constraint.a).
package skin.support.constraint;

/**
 * The constraint-layout inflater handed to the skin manager. The stand-in needs no state here:
 * SkinCompatDelegate creates SkinCompatConstraintLayout subclasses from their class names.
 */
public class a {

    public static a a() {
        return new a();
    }
}
