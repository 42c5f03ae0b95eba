// Stand-in for the mobutils mediation embedded ad material (no members are called).
package com.mobutils.android.mediation.api;

public interface IEmbeddedMaterial {
}
