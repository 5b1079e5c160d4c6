package com.dorrito.ilkjhf.telechqrgemen.mode;

import com.dorrito.ilkjhf.telechqrgemen.contr.service.DownloadAsync;

/**
 * A running download and the id of its notification.
 */
public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public int getId() {
        return id;
    }
}
