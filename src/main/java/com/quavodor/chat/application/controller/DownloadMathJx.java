/*
 * startDownload hides the retry button and runs download on a background thread. download streams
 * the zip to a file while reporting percent changes, unpacks it into a side folder, chooses the
 * folder that holds index.html, and renames that folder to the final name; the zip and any
 * leftovers are deleted whether or not this works. Every view update is posted to the UI thread.
 * showResult closes the screen on success or shows the retry button, which starts the whole
 * attempt again.
 */
package com.quavodor.chat.application.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.downloader.data.DownloadDetail;
import com.quavodor.chat.application.model.manager.WebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opened by FileUtils.getMathJaxFile when the MathJax bundle is not on the device. Downloads the
 * bundle (a zip holding index.html and MathJax/MathJax.js, either at its top or in a folder named
 * as offlineSourceDirName) and unpacks it into {@code <external files>/mathjx_lib}. The folder is
 * put in place only when complete, because FileUtils takes its existence as "downloaded". On
 * success the screen closes; on failure it offers a retry.
 */
public class DownloadMathJx extends BaseActivity {

    /**
     * WebService.resolveUrl is applied to this URL before the connection is opened.
     */
    static final String MATHJAX_ZIP_URL = CommonConstants.LIVE_SERVER + "/static/mathjx_lib.zip";

    /**
     * The final folder and the optional inner folder of the zip share one name, so a zip whose
     * content sits in a top-level mathjx_lib folder unpacks to the same result.
     */
    private final DownloadDetail downloadDetail = new DownloadDetail()
            .setUrl(MATHJAX_ZIP_URL)
            .setDestinationDirName("mathjx_lib")
            .setZipFileName("mathjx_lib.zip")
            .setOfflineSourceDirName("mathjx_lib");

    private ProgressBar progressBar;
    private TextView tvStatus;
    private Button btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_mathjx);
        progressBar = findViewById(R.id.pbMathJx);
        tvStatus = findViewById(R.id.tvMathJxStatus);
        btnRetry = findViewById(R.id.btnMathJxRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        startDownload();
    }

    private void startDownload() {
        // The retry button stays hidden until a failure, so it cannot start a second download
        // while one is running.
        btnRetry.setVisibility(View.GONE);
        progressBar.setProgress(0);
        tvStatus.setText(getString(R.string.mathjx_downloading, 0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(downloadDetail);
                    showResult(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    showResult(false);
                }
            }
        }, "DownloadMathJx").start();
    }

    private void download(DownloadDetail detail) throws IOException {
        File base = getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available; that is reported as
        // a failure so a retry is offered.
        if (base == null) {
            throw new IOException("No external files folder");
        }
        File zip = new File(base, detail.getZipFileName());
        HttpURLConnection connection = (HttpURLConnection) new URL(WebService.resolveUrl(detail.getUrl())).openConnection();
        try {
            // Any status other than 200 fails the attempt before any file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + detail.getUrl());
            }
            // The length is -1 when the server sends none; the percent then stays 0 until the
            // unpacking step shows 100.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The multiplication is done in long, so large files cannot overflow; for
                    // example 3 MB done of 12 MB gives 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on change sends at most about a hundred updates to the UI
                    // thread, however many buffers are read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }

        showUnpacking();
        // Unpacking into a side folder keeps a partial bundle from ever appearing under the final
        // name.
        File part = new File(base, detail.getDestinationDirName() + ".part");
        // Clears what an earlier attempt that stopped midway may have left.
        deleteRecursively(part);
        try {
            unzip(zip, part);
            // A zip with index.html at its top uses the side folder itself; otherwise the bundle
            // is expected in the inner folder, e.g. mathjx_lib.part/mathjx_lib.
            File root = new File(part, "index.html").exists() ? part : new File(part, detail.getOfflineSourceDirName());
            if (!new File(root, "index.html").exists()) {
                throw new IOException("The MathJax bundle has no index.html");
            }
            File destination = new File(base, detail.getDestinationDirName());
            // Any earlier copy is removed first so the rename can take the final name.
            deleteRecursively(destination);
            if (!root.renameTo(destination)) {
                throw new IOException("Could not move the MathJax bundle into " + destination);
            }
        } finally {
            // After a successful rename the chosen folder has left the side folder, so this
            // removes only what is left over; when the side folder itself was renamed, nothing is
            // left to remove.
            deleteRecursively(part);
            zip.delete();
        }
    }

    private static void unzip(File zip, File target) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[16 * 1024];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry can come before, or without,
                // an entry for its folder.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * A missing file or folder is harmless here: listFiles gives null and delete just returns
     * false.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private void showProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                tvStatus.setText(getString(R.string.mathjx_downloading, percent));
            }
        });
    }

    private void showUnpacking() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(100);
                tvStatus.setText(R.string.mathjx_unpacking);
            }
        });
    }

    private void showResult(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may have been closed while the worker thread ran, so its views are no
                // longer touched.
                if (isFinishing()) {
                    return;
                }
                if (success) {
                    tvStatus.setText(R.string.mathjx_done);
                    showLongToast(getString(R.string.mathjx_done));
                    finish();
                } else {
                    tvStatus.setText(R.string.mathjx_failed);
                    btnRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
