/*
 * Marker interface with no methods; types are tagged only by implementing it.
 */
package com.belrotec.android.yosemite.base;

public interface DialogMarker {
}
