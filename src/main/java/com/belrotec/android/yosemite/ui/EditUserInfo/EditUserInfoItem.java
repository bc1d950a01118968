/*
 * Mutable row record that UserInfoAdapter reads to draw a row and writes back when the selection
 * changes.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

public class EditUserInfoItem {
    public int type;  // 0 是title， 1 是item
    public boolean selected;
    public boolean disabled;
    public String title;
}
