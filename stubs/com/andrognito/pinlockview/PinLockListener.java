package com.andrognito.pinlockview;

/** Stand-in for the PinLockView widget library's listener. Written for this project, not the library's code. */
public interface PinLockListener {
    void onComplete(String pin);

    void onPinChange(int pinLength, String intermediatePin);

    void onEmpty();
}
