// Stand-in for the Facebook Android SDK's SessionState.
package com.facebook;

/**
 * The SDK's enum has more states; only this one exists here.
 */
public enum SessionState {
    CLOSED_LOGIN_FAILED
}
