// Stand-in for the skin library's constraint-layout inflater (skin.support.constraint.app.SkinConstraintViewInflater).
package skin.support.constraint.app;

/**
 * The constraint-layout inflater handed to the skin manager. The stand-in needs no state here:
 * SkinCompatDelegate creates SkinCompatConstraintLayout subclasses from their class names.
 */
public class SkinConstraintViewInflater {
}
