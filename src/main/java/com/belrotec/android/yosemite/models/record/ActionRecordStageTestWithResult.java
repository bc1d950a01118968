/*
 * Stage test analytics event that adds the test id, name and result under snake_case JSON names.
 */
package com.belrotec.android.yosemite.models.record;

import com.google.gson.annotations.SerializedName;

/**
 * 阶段测试埋点：测试 id、名称，以及查看报告时的结果
 */
public class ActionRecordStageTestWithResult extends ActionRecordData {
    @SerializedName("test_id")
    private String testId;
    @SerializedName("test_name")
    private String testName;
    @SerializedName("test_result")
    private String testResult;

    /**
     * This class has setters only; any field left unset stays null.
     */
    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }
}
