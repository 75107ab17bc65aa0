package com.belvara.mj99.util.log;

import android.util.Log;

/**
 * Settings of the log: console output, file output, the caller frame offset and the lowest level
 * (android.util.Log levels) that is written.
 */
public class LogConfig {
    final boolean consoleEnabled;
    final boolean fileEnabled;
    final int methodOffset;
    final int level;

    public LogConfig(LogConfigBuilder builder) {
        consoleEnabled = builder.consoleEnabled;
        fileEnabled = builder.fileEnabled;
        methodOffset = builder.methodOffset;
        level = builder.level;
    }

    public static class LogConfigBuilder {
        private boolean consoleEnabled = true;
        private boolean fileEnabled;
        private int methodOffset;
        private int level = Log.VERBOSE;

        public LogConfigBuilder setConsoleEnabled(boolean enabled) {
            consoleEnabled = enabled;
            return this;
        }

        public LogConfigBuilder setFileEnabled(boolean enabled) {
            fileEnabled = enabled;
            return this;
        }

        public LogConfigBuilder setMethodOffset(int offset) {
            methodOffset = offset;
            return this;
        }

        public LogConfigBuilder setLevel(int level) {
            this.level = level;
            return this;
        }
    }
}
