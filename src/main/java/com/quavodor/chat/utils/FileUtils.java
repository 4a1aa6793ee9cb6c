/*
 * Static helpers that copy app assets and files, read them into strings, delete files or directory
 * trees, and serve a locally stored MathJax page. The MathJax path runs from getMathJaxFile to
 * ismathJaxDownloaded, which tests for a mathjx_lib folder under the app's external files
 * directory, and then to setData, which reads mathjx_lib/index.html through readFileContent and
 * points its script URL at that folder. When the folder is missing, getMathJaxFile starts
 * DownloadMathJx and finishes the calling screen, so the Context passed in must be a BaseActivity.
 */
package com.quavodor.chat.utils;

import android.content.Context;

import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.controller.DownloadMathJx;
import com.quavodor.chat.application.utilities.MLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * @description
 * Perform File utilities like copy,delete,read steam
 */

public class FileUtils {

    private final static String TAG = "FILE-UTILS";

    /*
     * copy file from asset to specified directory  
     */
    public static void copyFileFromAsset(Context context, String inFilePathWithName, String outFilePathWithName) throws IOException {
        // Throws IOException for a missing asset before any output file is created.
        InputStream in = context.getAssets().open(inFilePathWithName);

        File outFilePath = new File(outFilePathWithName);

        // Creates missing parent directories and an empty target; an existing target is truncated
        // by the FileOutputStream below, so old content never survives the copy.
        if (!outFilePath.exists()) {
                   	   outFilePath.getParentFile().mkdirs();
                   	   outFilePath.createNewFile();

                   }

        OutputStream out = new FileOutputStream(outFilePathWithName);

        byte buf[] = new byte[1024];

        int len;

        // Copies in 1024-byte chunks until read returns -1; an empty asset leaves an empty file.
        while ((len = in.read(buf)) > 0) {

            out.write(buf, 0, len);

        }

        out.flush();

        out.close();

        in.close();

    }

    /*
     * read file from asset as string 
     */
    public static String getAssetFileAsString(Context context, String inFilePathWithName) {
        // On a missing asset or read error the stack trace is printed and whatever was read so far
        // is returned, so a missing asset yields an empty string rather than an exception.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getAssets().open(inFilePathWithName);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                // The bytes are decoded together at the end with the platform default charset, so
                // a character split between two chunks stays whole.
                buffer.write(buf, 0, len);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString().trim();
    }

    /*
     * read file as string
     */
    public static String getFileAsString(File file) {
        System.gc();
        StringBuffer buffer = new StringBuffer("");
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized by available(), so a file is usually read in one pass; for an
            // empty file the array has length 0, read returns 0, the loop never runs and an empty
            // string is returned.
            byte[] buf = new byte[inputStream.available()];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                buffer.append(new String(buf, 0, len));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /*
     * Deletes the directory along with sub directory   
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            // listFiles returns null when path is a plain file, which is then deleted directly.
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            // Children go first because File.delete fails on a non-empty directory; their results
            // are ignored, so the final delete reports whether the top directory, and with it the
            // whole tree, went away.
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                   deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        // A path that does not exist also reaches here and returns false.
        return( path.delete() );
    }

    /*
     * Deletes file 
     */
    public static boolean deleteFile(File path) {
        return path.delete();
    }

    /*
     * Deletes file
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }

    /*
     * Copy file and Folder from source to destination 
     */
    public static void copyFolder(File src, File dest) throws IOException {
        // Mirrors the source tree recursively: for src/a/b.txt, dest/a is created and then
        // dest/a/b.txt is written.
        if (src.isDirectory()) {
            if (!dest.exists()) {
                // mkdir makes only the last level, so dest's parent must already exist; the log
                // line runs only when dest did not exist before.
                dest.mkdir();
                MLog.i(TAG, "Directory copied from " + src + " to " + dest);
            }
            String files[] = src.list();
            for (String file : files) {
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                copyFolder(srcFile,destFile);
            }
        }
        else {
            // try-with-resources closes both streams even if a read or write throws; an existing
            // dest file is overwritten.
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            MLog.i(TAG, "File copied from " + src + " to " + dest);
        }
    }

    /*
     * check mathJaxFile and 
     * download if not exist
     * @return index.html content
     */
    public static String getMathJaxFile(Context mContext) {
        if (ismathJaxDownloaded(mContext)) {
            String data = setData(mContext);
            // setData returns an empty string rather than null when index.html is missing, so that
            // is what the caller then gets.
            if (data != null) {
                return data;
            } else
                return null;
        }

        // Not downloaded: hands off to the download screen, closes the current one and returns
        // null.
        BaseActivity activity = (BaseActivity)mContext;
        activity.openActivity(DownloadMathJx.class, null);
        activity.finish();
        return null;
    }

    private static boolean ismathJaxDownloaded(Context mContext) {
        File mathjxFile;
        File file = mContext.getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable; the path then
        // becomes empty and the check looks for /mathjx_lib at the filesystem root.
        String datadirPath = file != null ? file.getAbsolutePath() : "";
        if (datadirPath == null) {
            ((BaseActivity) mContext).showLongToast("Something went wrong, check sd card");
        }
        // check if the the file already is downloaded
        mathjxFile = new File(datadirPath + "/mathjx_lib");
        // Only the folder's existence is tested, not its contents.
        return mathjxFile.exists();
    }

    /**
     * @return index.html content with the local MathJax path set,
     *         or an empty string if the file does not exist
     */
    private static String setData(Context mContext) {
    	File file = mContext.getExternalFilesDir(null);
        String datadirPath = file != null ? file.getAbsolutePath() : "";
        // read from the downloaded folder
        String responseq= "";
        String filePath= datadirPath + "/mathjx_lib/index.html";

        File f= new File(filePath);
        if(f.exists()){
            String data = readFileContent(f);
            responseq = data.replace("file:///MathJax/MathJax.js?config=MML_HTMLorMML"   ,  "file://"+datadirPath +"/mathjx_lib/MathJax/MathJax.js?config=MML_HTMLorMML");

        }
        return responseq;
    }

    private static String readFileContent(File fl){
        StringBuilder sb = new StringBuilder();
        BufferedReader br=null;
        try {

            // Decodes as UTF-8 and rejoins lines with "\n", so CRLF endings come out as LF; read
            // errors are swallowed and the lines read so far are kept.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fl), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null){
                sb.append(line);
                sb.append("\n");
            }

        } catch (IOException e) {
        }
        finally{
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        // trim removes the newline appended after the last line.
        return sb.toString().trim();
    }

    public static String getFileExtension(String path){
        // Returns the suffix from the last dot, dot included: "clip.mp4" gives ".mp4", a path with
        // no dot comes back whole, and "dir.v2/clip" gives ".v2/clip" because dots in folder names
        // count too.
        int index = path.lastIndexOf('.');
        if(index == -1){
            return path;
        }
        return path.substring(index);
    }

    /**
     * Extensions in the same dotted form getFileExtension returns, so the two can be compared with
     * equals.
     */
    public static class VideoFileType{
        public static String SWF = ".swf";
        public static String OGG = ".ogg";
        public static String MP4 = ".mp4";
    }
}
