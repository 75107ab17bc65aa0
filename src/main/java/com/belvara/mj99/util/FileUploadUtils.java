/*
 * Sends a multipart/form-data POST made of string form fields followed by one file part, and
 * returns the response body as text. postMultipart opens and writes the request through
 * openMultipartConnection, then reads the reply with readText. The remaining helpers pick a MIME
 * type from a file name and read a file or stream into the bytes passed as fdata.
 */
package com.belvara.mj99.util;

import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileUploadUtils {

    /**
     * Lines are joined without their line breaks, and the stream is closed when reading ends
     * normally.
     */
    private static String readText(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);
        line = reader.readLine();

        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }

        is.close();
        return sb.toString();
    }

    /**
     * 发送多媒体请求
     *
     * @param file_field   文件的字段名称
     * @param fname        文件名称
     * @param fdata        文件的数据
     */
    public static String postMultipart(String urlPath, Bundle params, String file_field, String fname, String mimeType,
                                byte[] fdata) {
        HttpURLConnection conn = null;

        try {
            // Any failure, including the RuntimeException thrown while building the request, is
            // swallowed and an empty string is returned. So an empty reply and a failure look the
            // same.
            conn = openMultipartConnection(urlPath, params, file_field, fname, mimeType, fdata);
            InputStream inputStream = conn.getInputStream();
            return readText(inputStream).trim();
        } catch (Exception e) {
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }

        return "";
    }

    /**
     * Connect timeout is 5 seconds and read timeout 50 seconds, both in milliseconds.
     */
    private static final int ConnectTimeout = 5000;
    private static final int ReadTimeout = 50000;
    /**
     * Must not occur inside any field value or the file data, since the server splits the body on
     * it.
     */
    private static final String BOUNDARY = "293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw"; // 边界

    /**
     * fname为文件名称（带扩展名）
     */
    private static HttpURLConnection openMultipartConnection(String urlPath, Bundle params, String file_field,
                                                             String fname, String mimeType, byte[] fdata) {

        HttpURLConnection conn = null;
        try {
            URL reqUrl = new URL(urlPath);
            conn = (HttpURLConnection) reqUrl.openConnection();

            conn.setRequestMethod("POST");
            conn.setConnectTimeout(ConnectTimeout);
            conn.setReadTimeout(ReadTimeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            // Each part starts with two dashes and the boundary; the closing line adds two more
            // dashes after it.
            String head = "--" + BOUNDARY;

            StringBuffer stringBuffer = new StringBuffer();
            if (params != null) {
                for (String k : params.keySet()) {
                    // Bundle.getString gives null for a value that is not a String, and appending
                    // null writes the text "null" as the field value.
                    Object v = params.getString(k);
                    stringBuffer.append(head + CRLF);
                    stringBuffer.append("Content-Disposition: form-data; name=\"" + k + "\"" + CRLF + CRLF);
                    stringBuffer.append(v);
                    stringBuffer.append(CRLF);
                }
            }

            // The body sent below is the field parts, then this header with name and filename and
            // a blank line. The raw bytes follow, then the closing boundary on its own line after
            // a CRLF.
            String fileHeader = head + CRLF + "Content-Disposition: form-data; " + "name=\"" + file_field + "\"; filename=\""
                    + fname + "\"" + CRLF;
            fileHeader += "Content-Type: " + mimeType + CRLF;
            fileHeader += CRLF;
            // getBytes uses the platform default charset, which also applies to field names,
            // values and the file name.
            byte[] separator = fileHeader.getBytes();
            String end = CRLF + head + "--" + CRLF;
            byte[] foot = end.getBytes();

            byte[] p_data = stringBuffer.toString().getBytes();

            OutputStream out = conn.getOutputStream();

            out.write(p_data);
            out.write(separator);
            out.write(fdata);
            out.write(foot);

            out.flush();
            out.close();
            // The body is fully written and the output closed before the connection is returned;
            // the caller reads the response.
            return conn;

        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            // Disconnects first so a failed request does not keep the connection, then rethrows
            // unchecked.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static final String CRLF = "\r\n";

    /**
     * Matching ignores case, so "PHOTO.PNG" gives image/png. Names without one of the five
     * extensions throw, and a null name throws NullPointerException.
     */
    public static String getMimeType(String filename) {
        String lcFilename = filename.toLowerCase();

        if (lcFilename.endsWith(".jpg")) {
            return "image/jpg";
        }
        if (lcFilename.endsWith(".png")) {
            return "image/png";
        }
        if (lcFilename.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lcFilename.endsWith(".gif")) {
            return "image/gif";
        }
        if (lcFilename.endsWith(".bmp")) {
            return "image/bmp";
        }

        throw new RuntimeException("不支持的文件类型'" + lcFilename + "'(或没有文件扩展名)");
    }

    /**
     * Returns null when the file cannot be opened; otherwise the result follows readBytes.
     */
    public static byte[] readFile(File imgFile) {
        try {
            FileInputStream fis = new FileInputStream(imgFile);
            return readBytes(fis);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static byte[] readBytes(InputStream is) {
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        try {
            baos = new ByteArrayOutputStream();
            bis = new BufferedInputStream(is);
            int c;
            byte[] buffer = new byte[1024];
            while ((c = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, c);
            }
            byte[] datas = baos.toByteArray();
            // An empty stream gives null rather than an empty array, the same as a read error.
            return datas.length == 0 ? null : datas;
        } catch (IOException e) {

        } finally {
            try {
                // Closing the buffered stream also closes the caller's stream.
                baos.close();
                bis.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
