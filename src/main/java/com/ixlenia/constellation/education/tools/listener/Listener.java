package com.ixlenia.constellation.education.tools.listener;

/**
 * Base callback set: a key's text, backspace and clear. ExtendedListener and
 * FullListener build on it.
 */
public interface Listener {
    void onResult(String res);

    void onBackspace();

    void onClear();
}
