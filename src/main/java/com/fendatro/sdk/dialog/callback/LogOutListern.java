/*
 * Single-method listener; implementers handle logOut when the holder notifies them.
 */
package com.fendatro.sdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}
