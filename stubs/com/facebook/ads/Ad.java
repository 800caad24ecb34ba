package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's ad marker interface. Written for this project, not the SDK's code. */
public interface Ad {
}
