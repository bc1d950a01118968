/*
 * Role-play question with a scene image, roles, dialogue lines and the ids of roles the student
 * can play.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

/**
 * 角色扮演：角色、按顺序的对话，以及学生可扮演的角色 id
 */
public class RolePlayContent extends ReviewContent {
    private String imgURL;
    private List<RoleInfo> role;
    private List<TalkInfo> talk;
    /**
     * A list of boxed Integers, so compare ids with equals or unbox them before matching
     * RoleInfo.getId().
     */
    private List<Integer> openRoleIds;

    public String getImgURL() {
        return imgURL;
    }

    public List<RoleInfo> getRole() {
        return role;
    }

    public List<TalkInfo> getTalk() {
        return talk;
    }

    public List<Integer> getOpenRoleIds() {
        return openRoleIds;
    }
}
