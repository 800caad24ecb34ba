package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's error (code and message). Written for this project, not the SDK's code. */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
