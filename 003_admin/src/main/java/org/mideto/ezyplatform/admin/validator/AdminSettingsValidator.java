/*
 * Checks admin settings requests before they are saved, with one overloaded validate method per
 * request type. Most overloads gather every problem into a map from field name to a short code
 * such as "required", "invalid", "overLength" or "duplicated", then throw one
 * HttpBadRequestException when the map is not empty, so a client sees all field errors together.
 * Free-form setting values go through a table of per-data-type checks built in the constructor.
 * Two private helpers share the web language rules and the public media status rules across
 * overloads. The language and setting services are consulted only for the default admin language
 * and for duplicate setting names.
 */
package org.mideto.ezyplatform.admin.validator;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyBase64;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.util.FileSizes;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.mideto.ezyplatform.admin.request.AddSettingRequest;
import org.mideto.ezyplatform.admin.request.AddWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.ChangeAccessTokenEncryptionKeyRequest;
import org.mideto.ezyplatform.admin.request.ChangeEncryptionKeyRequest;
import org.mideto.ezyplatform.admin.request.SaveAccessTokenExpirationTimeRequest;
import org.mideto.ezyplatform.admin.request.SaveAdminLoginSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveServerSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveSocketConfigurationRequest;
import org.mideto.ezyplatform.admin.request.SaveWebRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveWebsiteSettingsRequest;
import org.mideto.ezyplatform.admin.request.SettingsDecryptionRequest;
import org.mideto.ezyplatform.admin.request.SettingsEncryptionRequest;
import org.mideto.ezyplatform.admin.request.UpdateAdminUrlRequest;
import org.mideto.ezyplatform.admin.request.UpdatePropertiesRequest;
import org.mideto.ezyplatform.admin.request.UpdateSettingRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebUrlsRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebsocketUrlRequest;
import org.mideto.ezyplatform.admin.service.AdminLanguageService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.constant.ScheduleType;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.model.WebLanguageModel;
import org.mideto.ezyplatform.util.TextDirections;
import org.mideto.ezyplatform.validator.DefaultValidator;

import static org.mideto.ezyplatform.admin.constant.AdminConstants.MAX_WEB_LANGUAGE_CODE_LENGTH;
import static org.mideto.ezyplatform.admin.constant.AdminConstants.MAX_WEB_LANGUAGE_FLAG_LENGTH;
import static org.mideto.ezyplatform.admin.constant.AdminConstants.MAX_WEB_LANGUAGE_NAME_LENGTH;

/**
 * Declared as a singleton, so one instance and its check table serve every caller; the table is
 * filled only in the constructor and only read afterwards.
 */
@EzySingleton
public class AdminSettingsValidator {

    /**
     * Used both by the JSON setting value check and by the socket configuration check.
     */
    private final ObjectMapper objectMapper;
    /**
     * Consulted only when adding a setting, to reject names that already exist.
     */
    private final AdminSettingService settingService;
    private final AdminLanguageService adminLanguageService;
    /**
     * Maps a DataType name, as produced by its toString, to a check that returns true when a value
     * fits that type; a type with no entry accepts any value.
     */
    private final Map<String, Function<String, Boolean>> settingValueValidators;

    public AdminSettingsValidator(
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminLanguageService adminLanguageService
    ) {
        this.objectMapper = objectMapper;
        this.settingService = settingService;
        this.adminLanguageService = adminLanguageService;
        this.settingValueValidators = new HashMap<>();
        this.settingValueValidators.put(
            DataType.BOOLEAN.toString(),
            DefaultValidator::isBoolean
        );
        this.settingValueValidators.put(
            DataType.EMAIL.toString(),
            DefaultValidator::isValidEmail
        );
        this.settingValueValidators.put(
            DataType.FLOAT.toString(),
            DefaultValidator::isFloatNumber
        );
        this.settingValueValidators.put(
            DataType.INTEGER.toString(),
            DefaultValidator::isIntegerNumber
        );
        // A JSON value is valid when Jackson can parse it into a tree; a parse failure arrives as
        // an IOException and becomes false instead of escaping the check.
        this.settingValueValidators.put(
            DataType.JSON.toString(),
            (value) -> {
                try {
                    objectMapper.readTree(value);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        );
        // LONG values reuse the integer-number check.
        this.settingValueValidators.put(
            DataType.LONG.toString(),
            DefaultValidator::isIntegerNumber
        );
        this.settingValueValidators.put(
            DataType.URL.toString(),
            DefaultValidator::isValidUrl
        );
    }

    /**
     * Checks platform-wide regular settings; the default admin language is optional, but when
     * given it must be one the admin language service knows.
     */
    public void validate(SaveRegularSettingsRequest request) {

        ScheduleType newPlatformMailScheduleType =
            request.getNewPlatformMailScheduleType();

        Map<String, String> errors = new HashMap<>();
        String defaultLanguageCode = request.getDefaultAdminLanguage();
        if (
            EzyStrings.isNotBlank(defaultLanguageCode) &&
                !adminLanguageService.containsLanguage(defaultLanguageCode)
        ) {
            errors.put("defaultAdminLanguage", "invalid");
        }
        if (request.getEnvironmentType() == null) {
            errors.put("environmentType", "required");
        }
        // Only DAYS, WEEKS, MONTHS and NEVER are accepted as the mail schedule; any other
        // ScheduleType constant is reported as invalid.
        if (newPlatformMailScheduleType == null) {
            errors.put("newPlatformMailScheduleType", "required");
        } else if (
            newPlatformMailScheduleType != ScheduleType.DAYS &&
                newPlatformMailScheduleType != ScheduleType.WEEKS &&
                newPlatformMailScheduleType != ScheduleType.MONTHS &&
                newPlatformMailScheduleType != ScheduleType.NEVER
        ) {
            errors.put("newPlatformMailScheduleType", "invalid");
        }
        // Each size field follows the same pattern: blank is required, and a value FileSizes
        // cannot parse, or one that gives a negative byte count, is invalid.
        String maxUploadFileSize = request.getMaxUploadFileSize();
        if (EzyStrings.isBlank(maxUploadFileSize)) {
            errors.put("maxUploadFileSize", "required");
        } else {
            // The catch takes any exception from parsing, so a malformed size string is reported
            // as a field error instead of failing the request.
            try {
                if (FileSizes.toByteSize(maxUploadFileSize) < 0) {
                    errors.put("maxUploadFileSize", "invalid");
                }
            } catch (Exception e) {
                errors.put("maxUploadFileSize", "invalid");
            }
        }
        String maxUploadImageFileSize = request.getMaxUploadImageFileSize();
        if (EzyStrings.isBlank(maxUploadImageFileSize)) {
            errors.put("maxUploadImageFileSize", "required");
        } else {
            try {
                if (FileSizes.toByteSize(maxUploadImageFileSize) < 0) {
                    errors.put("maxUploadImageFileSize", "invalid");
                }
            } catch (Exception e) {
                errors.put("maxUploadImageFileSize", "invalid");
            }
        }
        String maxReducedImageFileSize = request.getMaxReducedImageFileSize();
        if (EzyStrings.isBlank(maxReducedImageFileSize)) {
            errors.put("maxReducedImageFileSize", "required");
        } else {
            try {
                if (FileSizes.toByteSize(maxReducedImageFileSize) < 0) {
                    errors.put("maxReducedImageFileSize", "invalid");
                }
            } catch (Exception e) {
                errors.put("maxReducedImageFileSize", "invalid");
            }
        }
        // Both bounds are inclusive: 0 and 100 pass, while -1 and 101 are invalid.
        int maxDiskUsagePercentage = request.getMaxDiskUsagePercentage();
        if (maxDiskUsagePercentage < 0 || maxDiskUsagePercentage > 100) {
            errors.put("maxDiskUsagePercentage", "invalid");
        }
        // Zero is read as an unset value and reported as required; negative counts are invalid.
        int numberOfMediaPerPage = request.getNumberOfMediaPerPage();
        if (numberOfMediaPerPage == 0) {
            errors.put("numberOfMediaPerPage", "required");
        } else if (numberOfMediaPerPage < 0) {
            errors.put("numberOfMediaPerPage", "invalid");
        }
        // Adds at most one error for the whole status set, under a single key.
        validateAdditionalPublicMediaStatuses(
            request.getAdditionalPublicMediaStatuses(),
            errors
        );
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * A block duration becomes mandatory only once a failure limit is given; a duration on its own
     * is allowed as long as it is positive.
     */
    public void validate(SaveAdminLoginSettingsRequest request) {
        Map<String, String> errors = new HashMap<>();
        Integer maxLoginFailures = request.getMaxLoginFailures();
        Integer loginFailureBlockDuration =
            request.getLoginFailureBlockDuration();
        if (maxLoginFailures != null) {
            if (maxLoginFailures <= 0) {
                errors.put("maxLoginFailures", "invalid");
            }
            if (loginFailureBlockDuration == null) {
                errors.put("loginFailureBlockDuration", "required");
            }
        }
        // This runs only for a non-null duration, so it never overwrites the required error added
        // above.
        if (loginFailureBlockDuration != null && loginFailureBlockDuration <= 0) {
            errors.put("loginFailureBlockDuration", "invalid");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Web-side regular settings reuse the upload size and media status rules of the admin-side
     * ones and check nothing else.
     */
    public void validate(SaveWebRegularSettingsRequest request) {
        Map<String, String> errors = new HashMap<>();
        String maxUploadFileSize = request.getMaxUploadFileSize();
        if (EzyStrings.isBlank(maxUploadFileSize)) {
            errors.put("maxUploadFileSize", "required");
        } else {
            try {
                if (FileSizes.toByteSize(maxUploadFileSize) < 0) {
                    errors.put("maxUploadFileSize", "invalid");
                }
            } catch (Exception e) {
                errors.put("maxUploadFileSize", "invalid");
            }
        }
        String maxUploadImageFileSize = request.getMaxUploadImageFileSize();
        if (EzyStrings.isBlank(maxUploadImageFileSize)) {
            errors.put("maxUploadImageFileSize", "required");
        } else {
            try {
                if (FileSizes.toByteSize(maxUploadImageFileSize) < 0) {
                    errors.put("maxUploadImageFileSize", "invalid");
                }
            } catch (Exception e) {
                errors.put("maxUploadImageFileSize", "invalid");
            }
        }
        validateAdditionalPublicMediaStatuses(
            request.getAdditionalPublicMediaStatuses(),
            errors
        );
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Each text field is optional; lengths are measured on the untrimmed string, so a 61-character
     * title is overLength even if it ends in spaces.
     */
    public void validate(SaveWebsiteSettingsRequest request) {
        Map<String, String> errors = new HashMap<>();
        String websiteTitle = request.getWebsiteTitle();
        if (EzyStrings.isNotBlank(websiteTitle)) {
            if (websiteTitle.length() > 60) {
                errors.put("websiteTitle", "overLength");
            }
        }
        String pageTitleSeparator = request.getPageTitleSeparator();
        if (EzyStrings.isNotBlank(pageTitleSeparator)) {
            if (pageTitleSeparator.length() > 12) {
                errors.put("pageTitleSeparator", "overLength");
            }
        }
        String websiteTagLine = request.getWebsiteTagLine();
        if (EzyStrings.isNotBlank(websiteTagLine)) {
            if (websiteTagLine.length() > 120) {
                errors.put("websiteTagLine", "overLength");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * The name must be non-blank and not already stored, and the dataType string picks which value
     * check isInvalidSettingValue applies.
     */
    public void validate(AddSettingRequest request) {

        Map<String, String> errors = new HashMap<>();
        String name = request.getName();
        if (EzyStrings.isBlank(name)) {
            errors.put("name", "required");
        } else if (this.settingService.containSetting(name)) {
            errors.put("name", "duplicated");
        }
        String dataType = request.getDataType();
        if (EzyStrings.isBlank(dataType)) {
            errors.put("dataType", "required");
        }
        String value = request.getValue();
        if (EzyStrings.isBlank(value)) {
            errors.put("value", "required");
        } else if (isInvalidSettingValue(dataType, value)) {
            errors.put("value", "invalid");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Same rules as adding a setting, except that the name is not checked for duplicates.
     */
    public void validate(UpdateSettingRequest request) {
        Map<String, String> errors = new HashMap<>();
        String name = request.getName();
        if (EzyStrings.isBlank(name)) {
            errors.put("name", "required");
        }
        String dataType = request.getDataType();
        if (EzyStrings.isBlank(dataType)) {
            errors.put("dataType", "required");
        }
        String value = request.getValue();
        if (EzyStrings.isBlank(value)) {
            errors.put("value", "required");
        } else if (isInvalidSettingValue(dataType, value)) {
            errors.put("value", "invalid");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Server IP and name are optional and are trimmed before checking; the trimmed copies are
     * local and the request keeps its values.
     */
    public void validate(SaveServerSettingsRequest request) {
        Map<String, String> errors = new HashMap<>();
        String serverIp = request.getServerIp();
        if (EzyStrings.isNotBlank(serverIp)) {
            serverIp = serverIp.trim();
            if (!isValidIpAddress(serverIp)) {
                errors.put("serverIp", "invalid");
            }
        }
        String serverName = request.getServerName();
        if (EzyStrings.isNotBlank(serverName)) {
            serverName = serverName.trim();
            if (serverName.length() > 100) {
                errors.put("serverName", "overLength");
            } else if (serverName.matches("(?s).*[\\r\\n\\t\\f\\\\].*")) {
                errors.put("serverName", "invalid");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * The admin URL is required and must pass the HTTP URL check; the current-server admin URL is
     * optional but gets the same check when present.
     */
    public void validate(UpdateAdminUrlRequest request) {
        Map<String, String> errors = new HashMap<>();
        String adminUrl = request.getAdminUrl();
        if (EzyStrings.isBlank(adminUrl)) {
            errors.put("adminUrl", "required");
        } else if (!DefaultValidator.isValidHttpUrl(adminUrl)) {
            errors.put("adminUrl", "invalid");
        }
        String currentServerAdminUrl = request.getCurrentServerAdminUrl();
        if (EzyStrings.isNotBlank(currentServerAdminUrl)) {
            if (!DefaultValidator.isValidHttpUrl(currentServerAdminUrl)) {
                errors.put("currentServerAdminUrl", "invalid");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Same pattern as the admin URL: the web URL is required and the current-server one is
     * optional, both checked as HTTP URLs.
     */
    public void validate(UpdateWebUrlsRequest request) {
        Map<String, String> errors = new HashMap<>();
        String webUrl = request.getWebUrl();
        if (EzyStrings.isBlank(webUrl)) {
            errors.put("webUrl", "required");
        } else if (!DefaultValidator.isValidHttpUrl(webUrl)) {
            errors.put("webUrl", "invalid");
        }
        String currentServerWebUrl = request.getCurrentServerWebUrl();
        if (EzyStrings.isNotBlank(currentServerWebUrl)) {
            if (!DefaultValidator.isValidHttpUrl(currentServerWebUrl)) {
                errors.put("currentServerWebUrl", "invalid");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Same pattern again, using the websocket URL check for both the required and the optional
     * URL.
     */
    public void validate(UpdateWebsocketUrlRequest request) {
        Map<String, String> errors = new HashMap<>();
        String websocketUrl = request.getWebsocketUrl();
        if (EzyStrings.isBlank(websocketUrl)) {
            errors.put("websocketUrl", "required");
        } else if (!DefaultValidator.isValidWebsocketUrl(websocketUrl)) {
            errors.put("websocketUrl", "invalid");
        }
        String currentServerWebsocketUrl =
            request.getCurrentServerWebsocketUrl();
        if (EzyStrings.isNotBlank(currentServerWebsocketUrl)) {
            if (!DefaultValidator.isValidWebsocketUrl(currentServerWebsocketUrl)) {
                errors.put("currentServerWebsocketUrl", "invalid");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * allowsEmpty lets a caller accept an empty property map; when it is false, an empty map
     * yields required.
     */
    public void validate(UpdatePropertiesRequest request, boolean allowsEmpty) {
        Map<String, String> errors = new HashMap<>();
        Map<String, String> properties = request.getProperties();
        if (!allowsEmpty && properties.isEmpty()) {
            errors.put("properties", "required");
        }
        // Names may hold letters, digits, underscore, hyphen, dot, plus and dollar (\w already
        // covers digits and underscore). The loop stops at the first bad name because all names
        // share one key, so {"server.port", "bad name"} gives properties=invalid.
        for (String propertyName : properties.keySet()) {
            if (!propertyName.matches("[\\d\\w_\\-\\.\\+\\$]+")) {
                errors.put("properties", "invalid");
                break;
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    public void validate(ChangeEncryptionKeyRequest request) {
        Map<String, String> errors = new HashMap<>();
        String newEncryptionKey = request.getNewEncryptionKey();
        if (EzyStrings.isBlank(newEncryptionKey)) {
            errors.put("newEncryptionKey", "required");
        } else if (!newEncryptionKey.matches("[a-zA-Z0-9]{32}")) {
            errors.put("newEncryptionKey", "invalid");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    public void validate(SettingsEncryptionRequest request) {
        Map<String, String> errors = new HashMap<>();
        // Only presence is checked here; the text's content is not examined.
        if (EzyStrings.isBlank(request.getEncryptionClearText())) {
            errors.put("encryptionClearText", "required");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    public void validate(SettingsDecryptionRequest request) {
        Map<String, String> errors = new HashMap<>();
        // Only presence is checked; whether the text is really decryptable is not examined here.
        if (EzyStrings.isBlank(request.getDecryptionEncryptedText())) {
            errors.put("decryptionEncryptedText", "required");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Name, flag and direction go through the shared helper with add-prefixed keys. The code is
     * then checked in the order blank, too long, already in languageModelMap, and only the first
     * failing rule is reported.
     */
    public void validate(
        Map<String, WebLanguageModel> languageModelMap,
        AddWebLanguageRequest request
    ) {
        Map<String, String> errors = new HashMap<>();
        validate(
            "add",
            errors,
            request.getAddWebLanguageName(),
            request.getAddWebLanguageFlag(),
            request.getAddWebLanguageDirection()
        );
        String code = request.getAddWebLanguageCode();
        if (EzyStrings.isBlank(code)) {
            errors.put("addWebLanguageCode", "required");
        } else if (code.length() > MAX_WEB_LANGUAGE_CODE_LENGTH) {
            errors.put("addWebLanguageCode", "invalid");
        } else if (languageModelMap.containsKey(code)) {
            errors.put("addWebLanguageCode", "duplicated");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * A language code missing from languageModelMap fails with a not-found error before any field
     * is checked; the code itself is not otherwise validated.
     */
    public void validate(
        Map<String, WebLanguageModel> languageModelMap,
        String languageCode,
        UpdateWebLanguageRequest request
    ) {
        if (!languageModelMap.containsKey(languageCode)) {
            throw new HttpNotFoundException(
                Collections.singletonMap("webLanguage", "notFound")
            );
        }
        Map<String, String> errors = new HashMap<>();
        validate(
            "edit",
            errors,
            request.getEditWebLanguageName(),
            request.getEditWebLanguageFlag(),
            request.getEditWebLanguageDirection()
        );
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Shared by add and edit: action prefixes each error key, so "edit" gives editWebLanguageName.
     * Name and flag are required and capped by the AdminConstants limits; direction is optional
     * and trimmed before TextDirections checks it.
     */
    private void validate(
        String action,
        Map<String, String> errors,
        String name,
        String flag,
        String direction
    ) {
        if (EzyStrings.isBlank(name)) {
            errors.put(action + "WebLanguageName", "required");
        } else if (name.length() > MAX_WEB_LANGUAGE_NAME_LENGTH) {
            errors.put(action + "WebLanguageName", "invalid");
        }
        if (EzyStrings.isBlank(flag)) {
            errors.put(action + "WebLanguageFlag", "required");
        } else if (flag.length() > MAX_WEB_LANGUAGE_FLAG_LENGTH) {
            errors.put(action + "WebLanguageFlag", "invalid");
        }
        if (EzyStrings.isNotBlank(direction)) {
            if (!TextDirections.isValidTextDirection(direction.trim())) {
                errors.put(action + "WebLanguageDirection", "invalid");
            }
        }
    }

    /**
     * The key must be Base64 that decodes to exactly 32 bytes, for example a 44-character padded
     * string; text that cannot be decoded is reported as invalid, the same as a wrong length.
     */
    public void validate(ChangeAccessTokenEncryptionKeyRequest request) {
        Map<String, String> errors = new HashMap<>();
        String encryptionKey = request.getNewEncryptionKey();
        if (EzyStrings.isBlank(encryptionKey)) {
            errors.put("newEncryptionKey", "required");
        } else {
            try {
                byte[] encryptionKeyBytes = EzyBase64.decode(encryptionKey);
                if (encryptionKeyBytes.length != 32) {
                    errors.put("newEncryptionKey", "invalid");
                }
            } catch (Exception e) {
                errors.put("newEncryptionKey", "invalid");
            }
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * A null request or a blank configuration passes; otherwise the configuration must parse as
     * JSON, and a failure is thrown at once with a single configuration error.
     */
    public void validate(SaveSocketConfigurationRequest request) {
        if (request == null) {
            return;
        }

        String configuration = request.getConfiguration();
        try {
            if (EzyStrings.isNotBlank(configuration)) {
                objectMapper.readTree(configuration);
            }
        } catch (IOException e) {
            throw new HttpBadRequestException(Collections.singletonMap("configuration", "invalid"));
        }
    }

    /**
     * Zero days is read as unset and reported as required; negative values are invalid, and
     * positive values pass with no upper limit.
     */
    public void validate(SaveAccessTokenExpirationTimeRequest request) {
        Map<String, String> errors = new HashMap<>();
        long tokenExpiredTimeInDay = request.getTokenExpiredTimeInDay();
        if (tokenExpiredTimeInDay == 0) {
            errors.put("tokenExpiredTimeInDay", "required");
        } else if (tokenExpiredTimeInDay < 0) {
            errors.put("tokenExpiredTimeInDay", "invalid");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Returns true for a loosely shaped IPv6 text or for a strict dotted IPv4 address.
     */
    private static boolean isValidIpAddress(String ip) {
        // IPv6 (contains colon) — validate length and basic colon pattern
        if (ip.contains(":")) {
            return ip.length() <= 45 && ip.matches("^[0-9a-fA-F:.]+$");
        }
        // IPv4
        if (!ip.matches("^\\d{1,3}(\\.\\d{1,3}){3}$")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or unregistered dataType has no check and therefore counts as valid; otherwise the
     * registered check's result is inverted.
     */
    private boolean isInvalidSettingValue(String dataType, String value) {
        Function<String, Boolean> validator =
            settingValueValidators.get(dataType);
        boolean valid = validator != null ? validator.apply(value) : true;
        return !valid;
    }

    /**
     * Each status must be 1 to 50 uppercase letters, digits or underscores, so ARCHIVED_2 passes
     * while archived or a null entry fails. The method returns at the first bad entry, leaving one
     * error for the whole set.
     */
    private void validateAdditionalPublicMediaStatuses(
        Set<String> statuses,
        Map<String, String> errors
    ) {
        for (String status : statuses) {
            if (status == null || !status.matches("[A-Z0-9_]{1,50}")) {
                errors.put("additionalPublicMediaStatuses", "invalid");
                return;
            }
        }
    }
}
