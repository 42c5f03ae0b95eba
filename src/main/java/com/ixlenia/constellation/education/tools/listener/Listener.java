package com.ixlenia.constellation.education.tools.listener;

/**
 * Base callback set: a string result, completion and cancellation. ExtendedListener and
 * FullListener build on it.
 */
public interface Listener {
    void onResult(String res);

    void onComplete();

    void onCancel();
}
