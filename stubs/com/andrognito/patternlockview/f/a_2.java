package com.andrognito.patternlockview.f;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

/**
 * Stand-in for the pattern-lock library's utilities.
 */
public class a_2 {

    /** The pattern as a string: each dot's index, row * 3 + column. */
    public static String a(PatternLockView view, List<PatternLockView.f_2> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.f_2 dot : pattern) {
            text.append(dot.row * 3 + dot.column);
        }
        return text.toString();
    }
}
