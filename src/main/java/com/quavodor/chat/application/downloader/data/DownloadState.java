package com.quavodor.chat.application.downloader.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The state of one file download (see DownloadDetail): where it comes from, the download
 * manager's id for it and how far it got.
 */
@DatabaseTable(tableName = "DownloadState")
public class DownloadState {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String url;
    @DatabaseField
    private long downloadId;
    @DatabaseField
    private int status;
}
