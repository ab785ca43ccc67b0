package com.andrognito.patternlockview.utils;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

/**
 * Stand-in for the pattern-lock library's utilities.
 */
public class PatternLockUtils {

    /** The pattern as a string: each dot's index, row * 3 + column. */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        // The view is ignored and rows are fixed at 3, where the library multiplies by the view's
        // dot count.
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.row * 3 + dot.column);
        }
        return text.toString();
    }
}
