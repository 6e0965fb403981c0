/*
 * Declares a static nested Builder class that has no members.
 */
package com.x5.x5webview;

public class X5WebviewManager {
    public static class Builder {
    }
}
