/*
 * Single callback interface that signals that some operation has finished.
 */
package com.ixlenia.constellation.education.tools.listener;

public interface SimpleListener {
    void onFinish();
}
