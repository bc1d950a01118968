/*
 * Holds two lists of name entries, one under man and one under woman, on top of ApiResult. Each
 * entry pairs an index string with a list of nickname strings.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class NameListBean extends ApiResult {
    /**
     * Stays null until setMan assigns it. getMan hands back the stored list itself, not a copy, so
     * changes made through that list show up here.
     */
    private List<NameItemBean> man ;
    private List<NameItemBean> woman ;

    public List<NameItemBean> getMan() {
        return man;
    }

    public List<NameItemBean> getWoman() {
        return woman;
    }

    public void setMan(List<NameItemBean> man) {
        this.man = man;
    }

    public void setWoman(List<NameItemBean> woman) {
        this.woman = woman;
    }

    /**
     * An index string paired with the nickname strings filed under it, with no checks on either.
     */
    public static class NameItemBean {

        private String index ;
        private List<String> nick_name_list ;
        public String getIndex() {
            return index;
        }

        public List<String> getNick_name_list() {
            return nick_name_list;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setNick_name_list(List<String> nick_name_list) {
            this.nick_name_list = nick_name_list;
        }
    }
}
