/*
 * A 3x3 pad where a drag marks each dot it passes within a ninth of the width of, and lifting
 * hands a copy of the pattern to every listener. Unlike the library, no view attributes are read
 * and the colours are fixed cyan and light grey.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

/**
 * Stand-in for the pattern-lock library (not served): a working 3x3 pattern pad. A drag joins the
 * dots it passes; lifting the finger completes the pattern.
 */
public class PatternLockView extends View {

    /** A dot of the pad. */
    public static class Dot {
        public final int row;
        public final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    final List<PatternLockViewListener> listeners = new ArrayList<>();
    final List<Dot> pattern = new ArrayList<>();
    final boolean[] selected = new boolean[9];
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.CYAN);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        float radius = Math.min(getWidth(), getHeight()) / 18f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected[i] ? Color.CYAN : Color.LTGRAY);
            canvas.drawCircle(centerX(i % 3), centerY(i / 3), radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    pattern.clear();
                    Arrays.fill(selected, false);
                    for (PatternLockViewListener listener : listeners) listener.onCleared();
                }
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) listener.onComplete(new ArrayList<>(pattern));
                }
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the dot under x, y, if any and not taken yet. */
    void hit(float x, float y) {
        int column = (int) (x * 3 / getWidth()), row = (int) (y * 3 / getHeight());
        if (column < 0 || column > 2 || row < 0 || row > 2 || selected[row * 3 + column]
                || Math.hypot(x - centerX(column), y - centerY(row)) > getWidth() / 9f) {
            return;
        }
        selected[row * 3 + column] = true;
        pattern.add(new Dot(row, column));
        for (PatternLockViewListener listener : listeners) listener.onProgress(new ArrayList<>(pattern));
    }
}
