/*
 * Holds one public mutable int, so a value can be changed through a shared reference.
 */
package com.belrotec.android.yosemite.ui.preview;

public class ValueHolder {
    public int value = 0;
    public ValueHolder(int value) {
        this.value = value;
    }
}
