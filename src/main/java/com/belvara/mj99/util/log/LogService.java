/*
 * Routes app diagnostics to loggers obtained from LogManager, each under its own tag for network,
 * web, load, Tinker and report messages. configure sets up LogManager with console output on and
 * file output off, at level VERBOSE when enabled is true and ASSERT otherwise. Each log method
 * does nothing when enabled is false. All of them except logScriptStatus catch and print any
 * exception, so a logging failure does not reach the caller.
 */
package com.belvara.mj99.util.log;

import android.util.Log;

import com.belvara.mj99.base.AppConfig;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.report.ReportRequest;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class LogService {
    /**
     * Read on every log call, but configure reads it only once, so changing it later gates the
     * calls here without changing the level already given to LogManager.
     */
    public static boolean enabled = AppConfig.isTest;
    public static String networkTag = "NetworkService";
    public static String webTag = "WebService";
    public static String loadTag = "LoadService";
    public static String tinkerTag = "TinkerService";
    public static String reportTag = "ReportService";

    public static void configure() {
        LogConfig.LogConfigBuilder builder = new LogConfig.LogConfigBuilder()
                .setConsoleEnabled(true)
                .setFileEnabled(false)
                .setMethodOffset(0)
                .setLevel(enabled ? Log.VERBOSE : Log.ASSERT);

        LogManager.init(builder);
    }

    public static void skip(String s) {
    }

    public static void logNetwork(String info) {
        if (enabled) {
            try {
                // The raw string goes to UrlLogger, which prints the URL followed by each query
                // parameter on its own line.
                LogManager.logUrl(networkTag, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void logReport(ReportRequest reportRequest) {
        // A null request is skipped rather than logged.
        if (enabled && reportRequest != null) {
            try {
                LogCore.TagLogger logger = LogManager.getLogger(reportTag);
                logger.logFormat("type: %s\n P1: %s\n P2: %s\n P3: %s\n P4: %s\n P5: %s\n",
                        reportRequest.getReportType(),
                        reportRequest.getParam1(),
                        reportRequest.getParam2(),
                        reportRequest.getParam3(),
                        reportRequest.getParam4(),
                        reportRequest.getParam5());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the same six labelled values as logReport, taken as plain strings for callers without a
     * ReportRequest.
     */
    public static void logReportFields(String type, String p1, String p2, String p3, String p4, String p5) {
        if (enabled) {
            try {
                LogCore.TagLogger logger = LogManager.getLogger(reportTag);
                logger.logFormat("type: %s\n P1: %s\n P2: %s\n P3: %s\n P4: %s\n P5: %s\n", type, p1, p2, p3, p4, p5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logWeb(String info, Object... args) {
        if (enabled) {
            try {
                LogCore.TagLogger logger = LogManager.getLogger(webTag);
                logger.logFormat(info, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one multi-line status text and sends it through logLoad under the load tag. When
     * Tinker reports a loaded patch, it adds the load result's TINKER_ID, scriptVersion and
     * patchMessage configs, the real Tinker id and the Rom space. Otherwise it uses the TINKER_ID
     * from the manifest. This body has no try/catch, so exceptions from the Tinker calls reach the
     * caller.
     */
    public static void logScriptStatus() {
        if (enabled) {
            StringBuilder sb = new StringBuilder();
            Tinker tinker = Tinker.with(AppContext.getApplication());
            if (tinker.isTinkerLoaded()) {
                sb.append(String.format("已加载脚本文件 \n"));
                sb.append(String.format("脚本SCRIPT_VERSION: %s \n", AppConfig.gitHash));
                sb.append(String.format("buildConfig MESSSAGE: %s \n", AppConfig.description));
                sb.append(String.format("TINKER_ID: %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("TINKER_ID")));
                sb.append(String.format("REAL TINKER_ID: %s \n", tinker.getTinkerLoadResultIfPresent().getTinkerID()));
                sb.append(String.format("packageConfig scriptVersion: %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("scriptVersion")));
                sb.append(String.format("packageConfig patchMessage: %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchMessage")));
                sb.append(String.format("TINKER_ID Rom Space: %d k \n", tinker.getTinkerRomSpace()));
            } else {
                sb.append(String.format("未加载脚本文件 \n"));
                sb.append(String.format("脚本SCRIPT_VERSION: %s \n", AppConfig.gitHash));
                sb.append(String.format("buildConfig MESSSAGE: %s \n", AppConfig.description));
                sb.append(String.format("TINKER_ID: %s \n", ShareTinkerInternals.getManifestTinkerID(AppContext.getApplication())));
            }
            // The assembled text is passed as logLoad's format string with no arguments.
            LogService.logLoad(sb.toString());
        }
    }

    public static void logLoad(String info, Object... args) {
        if (enabled) {
            try {
                LogCore.TagLogger logger = LogManager.getLogger(loadTag);
                logger.logFormat(info, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logTinker(String info, Object... args) {
        if (enabled) {
            try {
                LogCore.TagLogger logger = LogManager.getLogger(tinkerTag);
                logger.logFormat(info, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
