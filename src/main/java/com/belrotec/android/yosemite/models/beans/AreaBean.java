/*
 * A server response of phone area codes grouped by name. Each group holds entries with a code,
 * display names, a maximum number length and a validation regex.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class AreaBean extends ApiResult {

    public List<DataDTO> data;

    public static class DataDTO {
        public String name;

        public List<Data1DTO> data;

        public static class Data1DTO {
            public String code;
            public int maxLength;
            public String name;
            public String regex;
            public String codeName;
        }
    }
}
