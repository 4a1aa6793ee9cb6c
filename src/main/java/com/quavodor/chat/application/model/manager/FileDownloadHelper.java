/*
 * Starts a file download through Android's DownloadManager and reports its outcome through
 * abstract callbacks a subclass implements. download enqueues the request, keeps its id and
 * registers downloadReceiver for completion broadcasts. The receiver matches the id, unregisters,
 * queries the final status and calls postSuccessfulDownload with the stored position, or
 * postSuccessfulFailed. The fields track one download at a time, so a second download call on the
 * same instance replaces the id and position the receiver checks.
 */
package com.quavodor.chat.application.model.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FileDownloadHelper {

    public static final String TAG = "FileDownloadHelper";
    /**
     * Static yet set by each constructor, so all helpers share one value: whatever the most
     * recently constructed helper passed.
     */
    public static String downloadObject="";
    private DownloadManager downloadManager;
    private long downloadReference;
    private String outputFilePath;
    private String outputFileName;
    private Context context;
    private int position;

    public FileDownloadHelper(String downloadObject) {
        this.downloadObject = downloadObject;

    }

    /**
     * position is handed back unchanged to postSuccessfulDownload. The file is saved in the app's
     * external files directory under dirToDownload/fileName. Each call registers the receiver for
     * completion broadcasts, and the receiver unregisters itself once that download reports.
     */
    public void download(int position,String fileURL,Context context, String dirToDownload,
                         String fileName,String fileDownloadTitle,String fileDownLoadDetailedText) throws MalformedURLException, IOException {

        this.position = position;
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

        outputFilePath = dirToDownload;
        outputFileName = fileName;
        this.context=context;


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(WebService.resolveUrl(fileURL)));

        request.setVisibleInDownloadsUi(true);

        request.setTitle(fileDownloadTitle);
        request.setDescription(fileDownLoadDetailedText);
        request.setDestinationInExternalFilesDir(context, outputFilePath, outputFileName);
        downloadReference = downloadManager.enqueue(request);
        // Registered on the context passed to download, which is also stored in this.context, so
        // the receiver can later unregister from that same context.
        context.registerReceiver(
                downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    public abstract void postSuccessfulDownload(int pos);

    public abstract void publishDownloadProgress(int downloadedLength, int totalLength);

    public abstract boolean verifyDownloadCancel();

    public abstract void postSuccessfulFailed();

    protected BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Ignore broadcasts for downloads not started by this helper
            if (downloadId != downloadReference) {
                return;
            }

            // Unregistering uses the stored context rather than the one passed to onReceive,
            // because a receiver must be removed from the context it was registered on. After this
            // the helper gets no more broadcasts until download is called again.
            FileDownloadHelper.this.context.unregisterReceiver(this);
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

            String action = intent.getAction();
            // A finished download also reports when it failed, so its status decides the callback.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadManager.Query query = new DownloadManager.Query();
                Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
                // The download counts as successful only when its row exists and its status is
                // STATUS_SUCCESSFUL; a missing row or STATUS_FAILED both lead to
                // postSuccessfulFailed. The cursor is closed before either callback runs.
                boolean successful = cursor != null && cursor.moveToFirst() && cursor.getInt(
                        cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                if (cursor != null) {
                    cursor.close();
                }
                if (successful) {
                    postSuccessfulDownload(position);
                } else {
                    postSuccessfulFailed();
                }
            }
            else
            {
                postSuccessfulFailed();
            }
        }
    };
}
