/*
 * Holds one downloaded file's name, type, path, duration and date, all set in the constructor. Of
 * these, fileType is stored but has no getter.
 */
package com.dorrito.ilkjhf.telechqrgemen.mode;

import java.util.Date;

/**
 * A downloaded video file; duration is in milliseconds.
 */
public class VideoFile {
    private String name;
    private String fileType;
    private String path;
    /**
     * In milliseconds; the download list divides by 1000 before formatting.
     */
    private long duration;
    private Date date;

    public VideoFile(String name, String fileType, String path, long duration, Date date) {
        this.name = name;
        this.fileType = fileType;
        this.path = path;
        this.duration = duration;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public Date getDate() {
        return date;
    }
}
