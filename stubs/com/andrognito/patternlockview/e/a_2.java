package com.andrognito.patternlockview.e;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

/**
 * Stand-in for the pattern-lock library's listener.
 */
public interface a_2 {

    /** Started. */
    void a();

    /** Progress. */
    void b(List<PatternLockView.f_2> pattern);

    /** Complete. */
    void a(List<PatternLockView.f_2> pattern);

    /** Cleared. */
    void b();
}
