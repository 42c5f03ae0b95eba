package com.ixlenia.constellation.education.tools.listener;

/**
 * Adds an equals callback to the Listener text, backspace and clear callbacks.
 */
public interface ExtendedListener extends Listener {
    void onEquals();
}
