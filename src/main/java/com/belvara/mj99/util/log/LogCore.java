package com.belvara.mj99.util.log;

import android.util.Log;

/**
 * Writes tagged log lines to the console at the configured level.
 */
public class LogCore {
    private static LogConfig config = new LogConfig(new LogConfig.LogConfigBuilder());

    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    public static TagLogger getTagLogger(String tag) {
        return new TagLogger(tag);
    }

    public static class TagLogger {
        private final String tag;

        TagLogger(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            if (config.consoleEnabled && config.level <= Log.INFO) {
                Log.i(tag, caller() + message);
            }
        }

        public void logFormat(String format, Object... args) {
            log(args == null || args.length == 0 ? format : String.format(format, args));
        }

        private static String caller() {
            if (config.methodOffset <= 0) {
                return "";
            }
            StackTraceElement[] stack = new Throwable().getStackTrace();
            int index = Math.min(stack.length - 1, 2 + config.methodOffset);
            return stack[index].getMethodName() + ": ";
        }
    }
}
