/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to declare.
 */
package com.fendatro.sdk.versionupdates.service;

import android.support.v4.content.FileProvider;

public class WzFileProvider extends FileProvider {
}
