/*
 * Touches add nodes to selected as the finger enters a node's circle, and ACTION_UP joins them
 * into the reported string. onDraw reads the same list together with the wrong, stealth and
 * drawing flags to draw the lines, the trailing segment and the node images. setPatternTheme must
 * come first, since nothing is drawn without a theme.
 */
package com.zennolix.fingerprint.applockforall.privacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.applockforall.privacy.model.PatternTheme;

import java.util.ArrayList;

/**
 * 3x3 pattern pad. Nodes are numbered 0-8 row by row; a finished pattern is reported as the node
 * numbers in drawing order, joined without separator (e.g. "01258").
 */
public class PatternLockView extends View {

    /**
     * Fewest nodes a new pattern may have; the set screens check it.
     */
    public static final int MIN_LENGTH = 4;

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * Nodes in the order they were touched; hit skips any already present, so each appears at most
     * once.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternTheme patternTheme;
    private Drawable node, nodeHighlight, nodeError;
    private OnPatternListener listener;
    /**
     * drawing is true from ACTION_DOWN until up or cancel and controls the trailing line to the
     * finger.
     */
    private boolean stealth, wrong, drawing;
    private float touchX, touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 6 dp stroke, for example 12 px at density 2.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setPatternTheme(PatternTheme theme) {
        patternTheme = theme;
        // onDraw skips any of these drawables that is null.
        node = ContextCompat.getDrawable(getContext(), theme.getNodeSrc());
        nodeHighlight = ContextCompat.getDrawable(getContext(), theme.getNodeHighlightSrc());
        nodeError = ContextCompat.getDrawable(getContext(), theme.getNodeErrorSrc());
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Stealth mode draws neither the line nor the touched nodes.
     */
    public void setInStealthMode(boolean stealth) {
        this.stealth = stealth;
        invalidate();
    }

    /**
     * Shows the drawn pattern in the error look until the next touch or clear().
     */
    public void setWrongState() {
        wrong = true;
        invalidate();
    }

    public void clear() {
        selected.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    private float centreX(int i) {
        // The column is i % 3, centred in its third; node 5 on a 300 px wide view gives (2 + 0.5)
        // * 100 = 250.
        return (i % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centreY(int i) {
        // The row is i / 3; node 5 on a 300 px high view gives 1.5 * 100 = 150.
        return (i / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        // 30% of a cell on the shorter side; a 300x450 view gives 100 * 0.3 = 30 px.
        return Math.min(getWidth(), getHeight()) / 3f * 0.3f;
    }

    private void hit(float x, float y) {
        float r = radius();
        for (int i = 0; i < 9; i++) {
            // The radius is 0.3 cell and the centres are at least one cell apart, so the circles
            // never overlap and a point adds at most one node.
            if (!selected.contains(i) && Math.hypot(x - centreX(i), y - centreY(i)) <= r) {
                selected.add(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture wipes the previous pattern and the error look.
                clear();
                drawing = true;
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The historical samples are the points batched since the last event, so nodes a
                // fast swipe crossed between frames are still caught.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    hit(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                drawing = false;
                // A touch that hits no node reports nothing; a short pattern such as nodes 0, 1,
                // 2, 5 is still reported as "0125", and MIN_LENGTH is left to the listener.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int i : selected) {
                        pattern.append(i);
                    }
                    listener.onPatternDetected(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
        }
        // Saved on every action so the trailing line follows the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (patternTheme == null) {
            return;
        }
        if (!stealth && !selected.isEmpty()) {
            // The theme colours are strings parsed by Color.parseColor, such as "#FF0000".
            linePaint.setColor(Color.parseColor(wrong ? patternTheme.getLineErrorColor() : patternTheme.getLineColor()));
            for (int k = 1; k < selected.size(); k++) {
                // One segment for each pair of consecutive nodes.
                canvas.drawLine(centreX(selected.get(k - 1)), centreY(selected.get(k - 1)), centreX(selected.get(k)), centreY(selected.get(k)), linePaint);
            }
            if (drawing) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centreX(last), centreY(last), touchX, touchY, linePaint);
            }
        }
        int r = (int) radius();
        for (int i = 0; i < 9; i++) {
            // In stealth mode every node uses the plain image.
            Drawable d = stealth || !selected.contains(i) ? node : (wrong ? nodeError : nodeHighlight);
            if (d != null) {
                // A square of side 2r centred on the node.
                d.setBounds((int) centreX(i) - r, (int) centreY(i) - r, (int) centreX(i) + r, (int) centreY(i) + r);
                d.draw(canvas);
            }
        }
    }
}
