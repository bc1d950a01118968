/*
 * Gson model for a stage-test list response: it extends ApiResult and maps the JSON array
 * StageTestList to a list of StageTestListDTO entries. In each entry, the annotated fields take
 * the JSON keys named in their annotations. The other int fields have no annotation, so Gson's
 * default naming matches them by their Java field names. All members are plain getters and
 * setters.
 */
package com.belrotec.android.yosemite.models.test;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class StageListBean extends ApiResult {
    /**
     * The annotation pins the JSON key to StageTestList with a capital S; when the response lacks
     * that key the list is left null rather than empty.
     */
    @SerializedName("StageTestList")
    private List<StageTestListDTO> StageTestList;

    public List<StageTestListDTO> getStageTestList() {
        return StageTestList;
    }

    public void setStageTestList(List<StageTestListDTO> StageTestList) {
        this.StageTestList = StageTestList;
    }

    /**
     * Static, so Gson can build entries without an enclosing StageListBean instance.
     */
    public static class StageTestListDTO {

        /**
         * Boxed Integer rather than int, so a missing or null JSON value leaves null instead of 0;
         * callers unboxing getType, getCurrent or getState must check for null first.
         */
        @SerializedName("type")
        private Integer type;

        @SerializedName("name")
        private String name;

        @SerializedName("url")
        private String url;

        @SerializedName("current")
        private Integer current;

        @SerializedName("state")
        private Integer state;

        @SerializedName("id")
        private String id;

        @SerializedName("result")
        private String result;

        /**
         * These unannotated ints default to 0 when their keys are missing, so a real 0 cannot be
         * told apart from an absent value.
         */
        private int itemType;
        private int userId;
        private int status;
        private int gradingUserId;
        private int finishClassNumber;
        private int month;
        private int year;

        public Integer getCurrent() {
            return current;
        }

        public int getFinishClassNumber() {
            return finishClassNumber;
        }

        public int getGradingUserId() {
            return gradingUserId;
        }

        public String getId() {
            return id;
        }

        public int getItemType() {
            return itemType;
        }

        public int getMonth() {
            return month;
        }

        public String getName() {
            return name;
        }

        public String getResult() {
            return result;
        }

        public Integer getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public Integer getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getUserId() {
            return userId;
        }

        public int getYear() {
            return year;
        }

        public void setCurrent(Integer current) {
            this.current = current;
        }

        public void setFinishClassNumber(int finishClassNumber) {
            this.finishClassNumber = finishClassNumber;
        }

        public void setGradingUserId(int gradingUserId) {
            this.gradingUserId = gradingUserId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }
}
