/*
 * Carries one boolean close flag, set only through the constructor.
 */
package com.fendatro.demo.eventbus;

public class AuthenticationCloseEvent {
    private boolean isClose;

    public AuthenticationCloseEvent(boolean isClose) {
        this.isClose = isClose;
    }
}
