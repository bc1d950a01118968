/*
 * Holds file check data for the code package and the course package, each as its own VersionBo,
 * which may be null if absent.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 代码包与课程包的文件校验信息。checkInfo 是 [{file_path, md5}] 形式的 JSON 数组字符串。
 */
public class CoursewareCheckInfoBean extends ApiResult {
    private VersionBo codeVersionBo;
    private VersionBo versionBo;

    public VersionBo getCodeVersionBo() {
        return codeVersionBo;
    }

    public VersionBo getVersionBo() {
        return versionBo;
    }

    public static class VersionBo {
        /**
         * Kept as a string, so a caller must parse the JSON array itself before comparing md5
         * values.
         */
        private String checkInfo;

        public String getCheckInfo() {
            return checkInfo;
        }
    }
}
