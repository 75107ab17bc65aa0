/*
 * Downloads a URL to a file on a background thread, taking the URL, a directory and a file name as
 * the three task arguments. The result is the saved path on success or a message for a non-200
 * response. It is null for bad arguments, cancellation or an exception, so callers must tell the
 * path from the message. Progress is published as a percentage only when the server reports a
 * content length.
 */
package com.belvara.mj99.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... sUrl) {
        // All three arguments are required and must be non-empty; extra arguments are ignored.
        if (sUrl.length < 3) {
            return null;
        }

        if (TextUtils.isEmpty(sUrl[0]) || TextUtils.isEmpty(sUrl[1]) || TextUtils.isEmpty(sUrl[2])) {
            return null;
        }

        String downloadUrl = sUrl[0].trim();
        // A t parameter carrying the current time makes every request URL different.
        downloadUrl = addTimestamp(downloadUrl);
        String filePath = sUrl[1].trim();
        String fileName = sUrl[2].trim();

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Only the directory is created. The file path is built by plain concatenation below,
            // so filePath has to end with a separator.
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String saveFile = filePath + fileName;
            File file = new File(saveFile);
            output = new BufferedOutputStream(new FileOutputStream(file));

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // Returning here leaves the partly written file on disk; the finally block
                    // still closes the streams and disconnects.
                    return null;
                }
                // total is a long so total * 100 cannot overflow for large files; 512 of 2048
                // bytes publishes 25.
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
            // The finally block still runs and closes the buffered output, flushing it before the
            // caller gets the path.
            return filePath + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Appends with & when the URL already has a query and with ? otherwise; an empty URL gives an
     * empty string.
     */
    private String addTimestamp(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&t=");
        } else {
            sb.append("?t=");
        }
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }
}
