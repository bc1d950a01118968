/*
 * Keeps a user's profile on top of ApiResult in private snake_case fields. Each field has a
 * matching getter and setter that pass the value straight through with no checks. The values
 * include a birth date string, a gender code, a student id, a trophy count, three float
 * remainders, a float course count, and several redirect or URL strings.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class UserInfoBean extends ApiResult {
    /**
     * Kept as a plain string, with no date parsing or format check in this class. Renaming any of
     * these snake_case fields also changes the name seen by reflection-based mapping.
     */
    private String birth_date;
    /**
     * The remainders are floats, so fractional amounts such as 0.5 survive. An int field would
     * drop the .5.
     */
    private float camp_remain;
    /**
     * Stored as a float although it reads like a count. getCourse_num returns it as is, so callers
     * wanting a whole number must round or cast it themselves.
     */
    private float course_num;
    /**
     * A plain int code with no named constants or validation here.
     */
    private int gender;
    private float intensive_remain;
    private float main_remain;
    private String mall_redirect;
    private String nick_name;
    private String rank_level_url;
    private String self_test_url;
    private int student_id;
    private String teacher_redirect;
    private int trophy_num;
    /**
     * Stored and returned as a single string, with no parsing into parts.
     */
    private String vip_info;

    public String getBirth_date() {
        return birth_date;
    }

    public float getCamp_remain() {
        return camp_remain;
    }

    public float getCourse_num() {
        return course_num;
    }

    public int getGender() {
        return gender;
    }

    public float getIntensive_remain() {
        return intensive_remain;
    }

    public float getMain_remain() {
        return main_remain;
    }

    public String getMall_redirect() {
        return mall_redirect;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRank_level_url() {
        return rank_level_url;
    }

    public String getSelf_test_url() {
        return self_test_url;
    }

    public int getStudent_id() {
        return student_id;
    }

    public String getTeacher_redirect() {
        return teacher_redirect;
    }

    public int getTrophy_num() {
        return trophy_num;
    }

    public String getVip_info() {
        return vip_info;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setCamp_remain(float camp_remain) {
        this.camp_remain = camp_remain;
    }

    public void setCourse_num(float course_num) {
        this.course_num = course_num;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntensive_remain(float intensive_remain) {
        this.intensive_remain = intensive_remain;
    }

    public void setMain_remain(float main_remain) {
        this.main_remain = main_remain;
    }

    public void setMall_redirect(String mall_redirect) {
        this.mall_redirect = mall_redirect;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRank_level_url(String rank_level_url) {
        this.rank_level_url = rank_level_url;
    }

    public void setSelf_test_url(String self_test_url) {
        this.self_test_url = self_test_url;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public void setTeacher_redirect(String teacher_redirect) {
        this.teacher_redirect = teacher_redirect;
    }

    public void setTrophy_num(int trophy_num) {
        this.trophy_num = trophy_num;
    }

    public void setVip_info(String vip_info) {
        this.vip_info = vip_info;
    }
}
