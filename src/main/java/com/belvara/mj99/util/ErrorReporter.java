/*
 * Records failed operations as one-line entries appended to a log file in the cache directory,
 * then uploads the stored files in a batch once a threshold is reached. reportError turns a
 * Throwable into a status code and passes it to saveErrorLog. saveErrorLog appends the entry,
 * counts it and may trigger uploadPendingLogs. The running count and the current file name live in
 * AppPrefs, so they persist across launches and are shared by all callers.
 */
package com.belvara.mj99.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.network.ApiException;
import com.belvara.mj99.report.ReportApi;
import com.belvara.mj99.report.ReportErrorRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorReporter {
    private static String logDir = BaseInfo.getCacheDir() + "report/";

    /**
     * 上报错误
     */
    public static void reportError(String operateType, Throwable reason) {
        // Only timeouts, API errors and HTTP errors produce a code; any other Throwable gives an
        // empty status and nothing is logged.
        String status = describeError(reason);
        if (!TextUtils.isEmpty(status)) {
            saveErrorLog(operateType, status);
        }
    }

    public static void saveErrorLog(String operateType, String statuscode) {
        // 上报间隔次数
        int saveReportErrorCount = AppPrefs.getInstance().getSaveReportErrorCount();
        // 上次的错误日志 文件名
        String errorFileName = AppPrefs.getInstance().getSaveReportErrorFileName();
        //如果错误文件名为空则创建一个
        if (TextUtils.isEmpty(errorFileName)) {
            // The name is the creation time in milliseconds plus an extension. fileNameToDate
            // later reads that prefix back to find the day the file was started.
            errorFileName = logFileName(System.currentTimeMillis());
            AppPrefs.getInstance().setSaveReportErrorFileName(errorFileName);
        }
        File dir = new File(logDir);
        if (!dir.exists()){
           dir.mkdirs();
        }
        File errorFile = new File(logDir + errorFileName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = sdf.format(System.currentTimeMillis());

        //上报userId
        String userId = "";

        if (!TextUtils.isEmpty(LoginPrefs.getInstance().getUserId())) {
            userId =LoginPrefs.getInstance().getUserId();
        }
        //版本号
        String versionCode = "";
        if (!TextUtils.isEmpty(BaseInfo.getProductVersion())) {
            versionCode = BaseInfo.getProductVersion();
        }

        // Entries carry no line breaks and end with the ^$^ marker. That marker is what separates
        // records once the upload step joins a file into one string.
        String log = String.format("userId:%s,cookie:%s,errorTime:%s,productVersion:%s,operationType:%s,resultStatus:%s^$^", userId, BaseInfo.getCookie(), format, versionCode, operateType, statuscode);

        try {
            FileOutputStream fos = new FileOutputStream(errorFile, true);
            try {
                fos.write(log.getBytes());
            } finally {
                fos.close();
            }
            // The count grows only when the write succeeded; a failed write still goes on to the
            // threshold check below.
            ++saveReportErrorCount;
            AppPrefs.getInstance().setSaveReportErrorCount(saveReportErrorCount);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 判断日志是否到达上传阀值
        // 上报条数超过 99 则清空
        // 日志文件 超过 30kb 则清空
        // 日志內的文件为跨天请求 则清空
        if (saveReportErrorCount > 99 || fileSizeKb(errorFile) >= 30 || !formatDate(System.currentTimeMillis()).equals(fileNameToDate(errorFileName))) {
            // Clearing the stored name makes the next call start a fresh file, since the current
            // one is about to be uploaded and deleted.
            AppPrefs.getInstance().setSaveReportErrorCount(0);
            AppPrefs.getInstance().setSaveReportErrorFileName("");
            // 批量上传数据
            uploadPendingLogs();
        }
    }

    /**
     * 上报上次的日志
     */
    private static void uploadPendingLogs() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentInfo = connectivityManager.getActiveNetworkInfo();
        // Without a connected network the files stay on disk and are sent on a later trigger.
        if (currentInfo == null || !currentInfo.isConnected() || dir.length() == 0) {
            return;
        }
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            try {
                StringBuffer sb = new StringBuffer("");
                FileInputStream fis = new FileInputStream(files[i]);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                // readLine drops line terminators, so the lines of a file are concatenated
                // directly.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                isr.close();
                uploadLog(sb.toString());
                // A file is deleted only after its upload call returns; if reading or sending
                // throws, it is kept for a later batch.
                files[i].delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void uploadLog(String log) {
        ReportApi.getInstance().sendReportError(new ReportErrorRequest(log));
    }


    private static String logFileName(long timeInMillis) {
        return timeInMillis + ".tf8";
    }

    private static String fileNameToDate(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.length() > 0) {
            String[] split = fileName.split("\\.");
            if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])) {
                // A name whose prefix is not a number throws NumberFormatException here.
                long fileMillisecond = Long.valueOf(split[0]);
                return formatDate(fileMillisecond);
            }
        }
        return "";
    }

    private static String formatDate(long milliseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the device's default time zone, so the day boundary is the local one.
        return simpleDateFormat.format(milliseconds);
    }

    /**
     * Checks run in order, and a later match replaces an earlier one.
     */
    private static String describeError(Throwable error) {
        String status = "";
        if (error instanceof TimeoutException) {
            status = "-1001";
        }

        if (error instanceof ApiException) {
            // Takes the three characters before the last one. For a message "error[500]" of length
            // 10 this is substring(6, 9), giving "500". A message shorter than four characters
            // throws.
            status = error.getMessage().substring(error.getMessage().length() - 4, error.getMessage().length() - 1);
        }

        if (error instanceof HttpException) {
            status = "" + ((HttpException) error).code();
        }
        return status;
    }

    private static double fileSizeKb(File file) {
        long fileSize = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // For a freshly opened FileInputStream, available reports the bytes left in the
                // file, which is its size.
                fileSize = fis.available();
                fis.close();
            } else {
                // A missing file is created empty and counted as 0 KB.
                file.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (double) fileSize / 1024;
    }

}
