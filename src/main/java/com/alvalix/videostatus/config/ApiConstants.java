/*
 * Builds the token-registration endpoint URL by appending a fixed path to a base URL read from a
 * system property, with a built-in default.
 */
package com.alvalix.videostatus.config;

public final class ApiConstants {
    private static String baseUrl;
    private static String tokenAddPath = "tokenadd/";

    public static String getTokenAddUrl() {
        return getBaseUrl() + tokenAddPath;
    }

    private static String getBaseUrl() {
        baseUrl = System.getProperty("videostatus.base_url", "http://www.backend.example/AtoZ_admin/api/common_manage/");
        return baseUrl;
    }
}
