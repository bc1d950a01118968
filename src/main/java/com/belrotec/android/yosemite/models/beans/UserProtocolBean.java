/*
 * Describes one agreement entry with an id, an integer version, a title and a url. It is the
 * element type of ProtocolListResult's list.
 */
package com.belrotec.android.yosemite.models.beans;

public class UserProtocolBean {

    public String pactId;
    public int version;
    public String title;
    public String url;

    @Override
    public String toString() {
        return "UserProtocolBean{" +
                "pactId='" + pactId + '\'' +
                ", title='" + title + '\'' +
                ", version=" + version +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * The argument order is pactId, title, version, url, which differs from the field order. Since
     * title and url are both Strings, swapping them still compiles.
     */
    public UserProtocolBean(String pactId, String title, int version, String url) {
        this.pactId = pactId;
        this.title = title;
        this.version = version;
        this.url = url;
    }

    /**
     * Leaves the strings null and version at 0.
     */
    public UserProtocolBean() {
    }
}
