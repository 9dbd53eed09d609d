// Stand-in for the Facebook Android SDK's SessionState.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
