/*
 * A plain mutable holder that pairs a saved file's path with its date; both stay null until their
 * setters run.
 */
package app.dev.watermark.db.model;

import java.util.Date;

/**
 * One saved image or video: a row of the logo table.
 */
public class HistoryItem {
    private String path;
    private Date date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
