/*
 * Reads the classroom section of a classroom status reply. Each switch is a ClassroomStatus
 * wrapper, and stageState carries whether the stage is open plus a raw user-to-position map. A
 * wrapper missing from the JSON stays null, while a wrapper sent without a value gives false or
 * null. Callers must therefore check the wrapper before calling isValue or getValue.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.JsonObject;

/**
 * 教室的开关状态
 */
public class ClassroomInfoStatus {
    private ClassroomStatus.BooleanValue oneVOne;
    private ClassroomStatus.BooleanValue muteAll;
    private ClassroomStatus.BooleanValue penEn;
    private ClassroomStatus.BooleanValue laserEn;
    private StageStateValue stageState;
    private ClassroomStatus.StringValue pageId;

    public ClassroomStatus.BooleanValue getOneVOne() {
        return oneVOne;
    }

    public ClassroomStatus.BooleanValue getMuteAll() {
        return muteAll;
    }

    public ClassroomStatus.BooleanValue getPenEn() {
        return penEn;
    }

    public ClassroomStatus.BooleanValue getLaserEn() {
        return laserEn;
    }

    public StageStateValue getStageState() {
        return stageState;
    }

    public ClassroomStatus.StringValue getPageId() {
        return pageId;
    }

    /**
     * 上台状态：是否开启，以及用户与台上位置的映射
     */
    public static class StageStateValue {
        private StageState value;

        public StageState getValue() {
            return value;
        }
    }

    public static class StageState {
        private boolean open;
        /**
         * Kept as a raw JsonObject so its per-user keys need no fixed fields; each value is read
         * by key as that user's stage index.
         */
        private JsonObject user2Idx;

        public boolean isOpen() {
            return open;
        }

        public JsonObject getUser2Idx() {
            return user2Idx;
        }
    }
}
