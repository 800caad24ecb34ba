package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the PinLockView widget library: a keypad of Buttons with texts "1".."9", "0"
 * and "DEL", pin length 4. Each digit reports onPinChange; the 4th then also reports onComplete.
 * Digits beyond 4 are ignored. DEL reports onPinChange, or onEmpty when nothing is left.
 * Written for this project, not the library's code.
 */
public class PinLockView extends LinearLayout {

    /**
     * This stub fixes the length at 4; the library's PinLockView takes it from a pinLength layout
     * attribute or setPinLength, with 4 only as the default.
     */
    private static final int PIN_LENGTH = 4;
    private static final String DELETE = "DEL";

    private PinLockListener listener;
    private String pin = "";

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = keys[i];
            View cell;
            if (key.isEmpty()) {
                cell = new View(context);
            } else {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                cell = button;
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin = "";
    }

    private void press(String key) {
        if (DELETE.equals(key)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
            if (listener == null) {
                return;
            }
            if (pin.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin);
            }
            return;
        }
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin += key;
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.length() == PIN_LENGTH) {
                listener.onComplete(pin);
            }
        }
    }
}
