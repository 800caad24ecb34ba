package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the StateProgressBar widget library: three step circles on a line; earlier
 * steps filled grey, the current one filled blue, later ones outlined.
 * Written for this project, not the library's code.
 */
public class StateProgressBar extends View {

    public enum StateNumber { ONE, TWO, THREE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StateNumber current = StateNumber.ONE;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setCurrentStateNumber(StateNumber state) {
        current = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f, y = getHeight() / 2f;
        float r = Math.min(step, getHeight()) / 3f;
        paint.setColor(Color.GRAY);
        canvas.drawLine(step / 2, y, step * 2.5f, y, paint);
        for (int i = 0; i < 3; i++) {
            int cur = current.ordinal();
            paint.setStyle(i <= cur ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == cur ? Color.BLUE : i < cur ? Color.LTGRAY : Color.GRAY);
            canvas.drawCircle(step * (i + 0.5f), y, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
