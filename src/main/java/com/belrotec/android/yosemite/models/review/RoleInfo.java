/*
 * A role's id and image address; openRoleIds refers to these ids.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 角色扮演中的一个角色
 */
public class RoleInfo {
    private int id;
    private String img;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
