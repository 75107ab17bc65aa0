package com.belvara.mj99.model;

/**
 * The newest app version checkUpdate answers: its prompt title, download URL and version.
 */
public class UpdateInfo {
    public String title;
    public String url;
    public String version;

    public UpdateInfo(String title, String url, String version) {
        this.title = title;
        this.url = url;
        this.version = version;
    }
}
