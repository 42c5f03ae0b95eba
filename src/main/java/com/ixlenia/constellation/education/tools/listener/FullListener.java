package com.ixlenia.constellation.education.tools.listener;

/**
 * Widest listener: the Listener callbacks, plus retry from ExtendedListener, plus dismiss.
 */
public interface FullListener extends ExtendedListener {
    void onDismiss();
}
