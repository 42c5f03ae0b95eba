package com.ixlenia.constellation.education.tools.listener;

/**
 * Widest listener: the Listener callbacks, plus equals from ExtendedListener, plus other keys.
 */
public interface FullListener extends ExtendedListener {
    void onOtherKey();
}
