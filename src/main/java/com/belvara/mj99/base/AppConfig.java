package com.belvara.mj99.base;

/**
 * Build-time switches and build facts.
 * isTest turns on logging and request caching; isDebug lets DebugSettings switch servers.
 */
public class AppConfig {
    public static boolean isTest = false;
    public static boolean isDebug = false;
    public static String channel = "";
    public static String gitHash = "";
    public static String description = "";
}
