/*
 * Wraps LogCore: init builds a LogConfig from the builder and hands it to LogCore, getLogger
 * returns LogCore's logger for a tag, and logUrl logs a URL after UrlLogger splits out its query
 * parameters.
 */
package com.belvara.mj99.util.log;

public class LogManager {

    private static LogConfig config;

    public static void init(LogConfig.LogConfigBuilder builder) {
        config = new LogConfig(builder);
        LogCore.init(config);
    }

    /**
     * 获取日志操作者
     *
     *  @return 日志操作者
     */
    public static LogCore.TagLogger getLogger(String tag) {
        return LogCore.getTagLogger(tag);
    }

    public static void logUrl(String tag, String url) {
        LogCore.getTagLogger(tag).log(UrlLogger.describeUrl(url));
    }
}
