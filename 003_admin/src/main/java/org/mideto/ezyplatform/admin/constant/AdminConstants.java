/*
 * Names, default values and limits shared by the admin side: theme and module defaults, event
 * names, date and key patterns, setting keys, property keys, length caps and mail template names.
 * Every member is a compile-time constant. The class holds no state.
 */
package org.mideto.ezyplatform.admin.constant;

/**
 * Shared names, defaults and limits for the admin side. The private constructor keeps the class
 * from being instantiated.
 */
public final class AdminConstants {

    public static final String DEFAULT_THEME = "welcome";
    /**
     * Size given as a text value with a unit suffix. It is the fallback when the setting named by
     * SETTING_NAME_MAX_PROJECT_BUNDLE_FILE_SIZE is not set.
     */
    public static final String DEFAULT_MAX_PROJECT_BUNDLE_FILE_SIZE = "100MB";
    public static final String DEFAULT_MODULE_NAME = "ezyplatform";
    public static final String DEFAULT_MODULE_TYPE = "PLATFORM";
    /**
     * Fallback page size for the admin media list, paired with
     * SETTING_NAME_ADMIN_NUMBER_OF_MEDIA_PER_PAGE.
     */
    public static final int DEFAULT_ADMIN_NUMBER_OF_MEDIA_PER_PAGE = 30;

    public static final String EVENT_NAME_SET_USER_ADDRESS = "SET_USER_ADDRESS";
    public static final String EVENT_NAME_GET_MEDIA_VIEW_TEMPLATE = "get_media_view_template";
    public static final String EVENT_NAME_GET_MEDIA_MODAL_TEMPLATE = "get_media_modal_template";
    public static final String EVENT_NAME_CREATE_ADMINS_FILTER_BUILDER = "create_admins_filter_builder";
    /**
     * Date-time format with hyphens instead of colons in the time part, so the formatted value has
     * no colon, e.g. 2024-01-02T03-04-05.
     */
    public static final String PATTERN_TIME_BASE_FOLDER = "yyyy-MM-dd'T'HH-mm-ss";
    /**
     * Regex for exactly 32 ASCII letters or digits. A 31-character or 33-character value, or one
     * with a symbol, does not fully match.
     */
    public static final String PATTERN_ENCRYPTION_KEY = "[a-zA-Z0-9]{32}";
    /**
     * Prefix and suffix used together to build placeholder user names and email addresses when no
     * real user is known.
     */
    public static final String PREFIX_UNKNOWN_USER = "UnknownUser";
    public static final String SUFFIX_UNKNOWN_USER_EMAIL = "@unknown.user";

    public static final String META_KEY_ALLOW_ACCESS_ALL_MEDIA = "allowAccessAllMedia";

    public static final String SETTING_NAME_MAX_PROJECT_BUNDLE_FILE_SIZE =
        "max_project_bundle_file_size";
    public static final String SETTING_NAME_ADMIN_LAST_SEND_UPDATE_PLATFORM_MAIL_TIME =
        "admin_last_send_update_platform_mail_time";
    public static final String SETTING_NAME_ADMIN_UPDATE_PLATFORM_MAIL_SCHEDULER_TYPE =
        "admin_update_platform_mail_scheduler_type";
    public static final String SETTING_NAME_ADMIN_NUMBER_OF_MEDIA_PER_PAGE =
        "admin_number_of_media_per_page";
    public static final String SETTING_NAME_ADMIN_ALLOW_RELOAD_DATA_APPENDER =
        "admin_allow_reload_data_appender";
    public static final String SETTING_NAME_ADMIN_EZYPLATFORM_LOGO_URL =
        "admin_ezyplatform_log_url";
    public static final String SETTING_NAME_ADMIN_EZYPLATFORM_COPYRIGHT =
        "admin_ezyplatform_copyright";
    public static final String SETTING_NAME_ADMIN_EZYPLATFORM_CONTACT_URL =
        "admin_ezyplatform_contact_url";
    public static final String SETTING_NAME_ADMIN_DATA_COUNT_APPENDER_STARTED =
        "admin_data_count_appender_started";

    /**
     * Keys looked up in properties sources, not in the settings store.
     */
    public static final String PROPERTY_KEY_EZYPLATFORM_VERSION = "ezyplatform.version";
    public static final String PROPERTY_KEY_WS_SSL_ENABLE = "websocket.ssl.enable";
    public static final String PROPERTY_KEY_JAVA_VERSION = "java.version";

    public static final String FILE_PROJECT_INFO_PROPERTIES = "info.properties";

    /**
     * Upper bounds on the length of web language fields (code, name, flag).
     */
    public static final int MAX_WEB_LANGUAGE_CODE_LENGTH = 25;
    public static final int MAX_WEB_LANGUAGE_NAME_LENGTH = 50;
    public static final int MAX_WEB_LANGUAGE_FLAG_LENGTH = 30;

    /**
     * Upper bound on the number of features attached to one role.
     */
    public static final int MAX_ROLE_FEATURES = 3000;

    public static final String ADMIN_MAIL_TEMPLATE_NEW_ADMIN = "admin_new_admin";
    public static final String ADMIN_MAIL_TEMPLATE_UPDATE_PROFILE = "admin_update_profile";
    public static final String ADMIN_MAIL_TEMPLATE_RESET_PASSWORD = "admin_reset_password";
    public static final String ADMIN_MAIL_TEMPLATE_NEW_PLATFORM_VERSION = "admin_new_platform_version";

    private AdminConstants() {
    }
}
