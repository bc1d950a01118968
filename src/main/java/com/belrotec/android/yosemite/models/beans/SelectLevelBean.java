/*
 * Describes a level with a name, a number and its stages, each stage being a number and a name.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectLevelBean {

    public String name;
    public int level;
    /**
     * Gson reads and writes this list under the key stage, not the field name stages.
     */
    @SerializedName("stage")
    public ArrayList<SelectStageBean> stages;

    public static class SelectStageBean {
        public int stage;
        public String name;
    }
}
