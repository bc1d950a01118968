// Stand-in for playerbase's com.kk.taurus.playerbase.entity.DataSource (not served by the
// registry): what a BaseVideoView plays, a file path or URL.
package com.kk.taurus.playerbase.entity;

public class DataSource {

    private String data;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
