/*
 * Adapts a Kotlin zero-argument function to the exit-fragment provider interface: each request for
 * the exit fragment invokes the stored factory and returns whatever it builds.
 */
package com.ixlenia.constellation.education.tools;

import android.support.v4.app.Fragment;

import com.cootek.business.func.material.exit.ExitMaterial;

import kotlin.jvm.functions.Function0;

final class ExitFragmentWrapper implements ExitMaterial.ExitFragmentProvider {

    private final Function0<Fragment> fragmentFactory;

    ExitFragmentWrapper(Function0<Fragment> factory) {
        this.fragmentFactory = factory;
    }

    @Override
    public final Fragment getExitFragment() {
        return fragmentFactory.invoke();
    }
}
