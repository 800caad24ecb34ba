package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lock9View pattern widget library: a 3 x 3 grid of nodes (1..9, row by row)
 * joined by dragging a finger. Node n sits at the centre of its third of the width and height;
 * a touch point joins it when within 0.4 of a cell's smaller side from that centre.
 * Written for this project, not the library's code.
 */
public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    private final List<Integer> joined = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private float fingerX, fingerY;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float nodeX(int n) {
        return ((n - 1) % 3 + 0.5f) * getWidth() / 3f;
    }

    private float nodeY(int n) {
        return ((n - 1) / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 3f * 0.4f;
    }

    private void hit(float x, float y) {
        float r = radius();
        for (int n = 1; n <= 9; n++) {
            float dx = x - nodeX(n), dy = y - nodeY(n);
            if (dx * dx + dy * dy <= r * r && !joined.contains(n)) {
                joined.add(n);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                joined.clear();
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                if (!joined.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int n : joined) {
                        sb.append(n);
                    }
                    joined.clear();
                    if (callBack != null) {
                        callBack.onFinish(sb.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                joined.clear();
                break;
            default:
                return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setColor(Color.CYAN);
        for (int i = 1; i < joined.size(); i++) {
            int a = joined.get(i - 1), b = joined.get(i);
            canvas.drawLine(nodeX(a), nodeY(a), nodeX(b), nodeY(b), paint);
        }
        if (!joined.isEmpty()) {
            int last = joined.get(joined.size() - 1);
            canvas.drawLine(nodeX(last), nodeY(last), fingerX, fingerY, paint);
        }
        for (int n = 1; n <= 9; n++) {
            boolean on = joined.contains(n);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.CYAN : Color.GRAY);
            canvas.drawCircle(nodeX(n), nodeY(n), on ? r / 2 : r / 3, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
