package org.mideto.ezyplatform.service;

import java.util.Set;

/**
 * Reads the settings stored in the database (ezy_settings), by name. A setting that is absent, or
 * whose value can not be read as the asked type, gives the default value.
 */
public interface SettingService {

    boolean containSetting(String settingName);

    /**
     * The stored text, or null.
     */
    String getTextValue(String settingName);

    String getTextValue(String settingName, String defaultValue);

    /**
     * False when absent.
     */
    boolean getBooleanValue(String settingName);

    boolean getBooleanValue(String settingName, boolean defaultValue);

    /**
     * 0 when absent.
     */
    int getIntValue(String settingName);

    int getIntValue(String settingName, int defaultValue);

    /**
     * 0 when absent.
     */
    long getLongValue(String settingName);

    long getLongValue(String settingName, long defaultValue);

    /**
     * The stored JSON read as the type, or null.
     */
    <T> T getObjectValue(String settingName, Class<T> type);

    <T> T getObjectValue(String settingName, Class<T> type, T defaultValue);

    /**
     * The stored JSON array as a set of texts, or null when absent.
     */
    Set<String> getSetStringValue(String settingName);

    /**
     * The decrypted value of a PASSWORD setting, or null.
     */
    String getPasswordValue(String settingName);

    /**
     * Runs the callback now, then each time the setting's update time changes (checked every
     * few seconds, once the scheduler has started).
     */
    void watchLastUpdatedTime(String settingName, Runnable callback);

    void watchLastUpdatedTime(String settingName, int periodInSeconds, Runnable callback);

    /**
     * Whether this platform may send its statistics to the market (allow_send_statistics_data);
     * false until an admin allows it.
     */
    boolean isAllowSendStatisticsData();

    /**
     * The public URL of the web program (web_url), or null.
     */
    String getWebUrl();

    /**
     * The URI resolved against the web URL; the URI itself when no web URL is set.
     */
    String resolveWebUri(String uri);
}
