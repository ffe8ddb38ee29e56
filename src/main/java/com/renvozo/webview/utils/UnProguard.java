package com.renvozo.webview.utils;

/**
 * Marks a class whose fields are filled from JSON by name (the parameter models of the JS bridge
 * protocols), so that its members keep their names.
 */
public interface UnProguard {
}
