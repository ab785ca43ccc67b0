/*
 * Callbacks the pad makes during a drag.
 */
package com.andrognito.patternlockview.listener;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

/**
 * Stand-in for the pattern-lock library's listener.
 */
public interface PatternLockViewListener {

    void onStarted();

    void onProgress(List<PatternLockView.Dot> pattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
