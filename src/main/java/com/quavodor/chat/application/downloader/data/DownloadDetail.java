/*
 * Plain holder for the location strings of one download; each setter stores its value and returns
 * the same instance, so a detail is built by chaining setters.
 */
package com.quavodor.chat.application.downloader.data;

public class DownloadDetail {
    /**
     * Package-private fields, left null until their setter is called.
     */
    String url, destinationDirName, zipFileName, offlineSourceDirName;

    public String getUrl() {
        return url;
    }

    /**
     * Returning this object lets calls chain, e.g. new
     * DownloadDetail().setUrl(u).setZipFileName(z).
     */
    public DownloadDetail setUrl(String url) {
        this.url = url;
        return DownloadDetail.this;
    }

    public String getDestinationDirName() {
        return destinationDirName;
    }

    public DownloadDetail setDestinationDirName(String destinationDirName) {
        this.destinationDirName = destinationDirName;
        return DownloadDetail.this;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public DownloadDetail setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
        return DownloadDetail.this;
    }

    public String getOfflineSourceDirName() {
        return offlineSourceDirName;
    }

    public DownloadDetail setOfflineSourceDirName(String offlineSourceDirName) {
        this.offlineSourceDirName = offlineSourceDirName;
        return DownloadDetail.this;
    }
}
