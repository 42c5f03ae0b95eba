package com.ixlenia.constellation.education.tools.listener;

/**
 * Adds a retry callback to the Listener result, completion and cancellation callbacks.
 */
public interface ExtendedListener extends Listener {
    void onRetry();
}
