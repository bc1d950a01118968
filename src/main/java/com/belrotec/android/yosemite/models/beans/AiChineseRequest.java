/*
 * Request fields for fetching a course list by level and stage. The paging values are kept as
 * strings.
 */
package com.belrotec.android.yosemite.models.beans;

public class AiChineseRequest {

    public String level;

    public String stage;

    public String lastId;

    public String pageSize;
}
