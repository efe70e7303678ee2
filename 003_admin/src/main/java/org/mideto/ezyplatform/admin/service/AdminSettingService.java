/*
 * Admin-side settings service that reads and writes named settings through inherited typed get/set
 * helpers, its own repository and the model/entity converters. The constructor registers
 * converters that turn stored strings into sets and schedules cache refreshes; the getters for
 * those keys then read the cache with a default. Direct saves run password-typed values through
 * encryption before an upsert by id or name. changeEncryptionKey re-encrypts every stored password
 * row in pages and then rewrites the keys file. Size getters parse text such as "5MB" into bytes
 * and fall back to the default when parsing fails.
 */
package org.mideto.ezyplatform.admin.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.annotation.EzyProperty;
import com.tvd12.ezyfox.function.EzySupplier;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.core.codec.SingletonStringDeserializer;
import com.tvd12.ezyhttp.core.util.FileSizes;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.model.AdminLoginSettingsModel;
import org.mideto.ezyplatform.admin.model.RegularSettingsModel;
import org.mideto.ezyplatform.admin.model.SaveSettingModel;
import org.mideto.ezyplatform.admin.model.SettingModel;
import org.mideto.ezyplatform.admin.repo.AdminSettingRepository;
import org.mideto.ezyplatform.concurrent.Scheduler;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.exception.FilePermissionException;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.rx.RxOperation;
import org.mideto.ezyplatform.service.MutableSettingService;

import static org.mideto.ezyplatform.admin.constant.AdminConstants.DEFAULT_ADMIN_NUMBER_OF_MEDIA_PER_PAGE;

@Service
public class AdminSettingService extends MutableSettingService {

    /**
     * Bound to the "server.master" property and defaults to true when the property is not
     * supplied.
     */
    @Getter
    @Setter
    @EzyProperty("server.master")
    private boolean masterServer = Boolean.TRUE;

    /**
     * Property value used only as the fallback in getAdminEzyPlatformLogoUrl when no stored
     * setting exists.
     */
    @Setter
    @EzyProperty("ezyplatform.logo_url")
    private String ezyplatformLogoUrl;

    /**
     * Fallback for getAdminEzyPlatformCopyright.
     */
    @Setter
    @EzyProperty("ezyplatform.copyright")
    private String ezyplatformCopyright;

    /**
     * Fallback for getAdminEzyPlatformContactUrl.
     */
    @Setter
    @EzyProperty("ezyplatform.contact_url")
    private String ezyplatformContactUrl;

    /**
     * The same repository and converters are passed to the superclass and also kept here, so the
     * upsert, lookup and re-encryption methods below can use them directly.
     */
    private final AdminSettingRepository settingRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;
    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminSettingService(
        Scheduler scheduler,
        ObjectMapper objectMapper,
        AdminFileSystemManager fileSystemManager,
        AdminSettingRepository settingRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            scheduler,
            objectMapper,
            fileSystemManager,
            settingRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
        this.settingRepository = settingRepository;
        this.modelToEntityConverter = modelToEntityConverter;
        this.entityToModelConverter = entityToModelConverter;

        // Stored MIME types are a serialized string array; this converter deserializes them into a
        // Set of String, which is what getAcceptedMediaMimeTypes hands back from the cache.
        addValueConverter(
            "admin_accepted_media_mime_types",
            value -> SingletonStringDeserializer.getInstance()
                .deserialize((String) value, Set.class, String.class)
        );
        // Each cached key in this constructor is scheduled with the same argument 15.
        scheduleCacheValue("admin_accepted_media_mime_types", 15);

        // Same string-to-Set conversion as the admin key, applied to the web-side accepted MIME
        // types.
        addValueConverter(
            "web_accepted_media_mime_types",
            value -> SingletonStringDeserializer.getInstance()
                .deserialize((String) value, Set.class, String.class)
        );
        scheduleCacheValue("web_accepted_media_mime_types", 15);

        addValueConverter(
            "admin_auto_pass_management_uris",
            value -> {
                // stored uris are always merged with the default ones
                Set<String> uris = new HashSet<>();
                // Defaults are added first and the stored ones after; because the result is a
                // HashSet, a URI present in both appears once.
                uris.addAll(CommonConstants.DEFAULT_AUTO_PASS_URIS);
                uris.addAll(
                    SingletonStringDeserializer.getInstance()
                        .deserialize((String) value, Set.class, String.class)
                );
                return uris;
            }
        );
        scheduleCacheValue("admin_auto_pass_management_uris", 15);

        // No converter is registered for this key, so the cached value is whatever is stored and
        // getMediaUpDownloaderName returns it without a default.
        scheduleCacheValue("ezyplatform_media_up_down_loader_name", 15);

        // The callback is tied to the "admin_datetime_format" key, but it refreshes all four admin
        // format caches together.
        watchLastUpdatedTime(
            "admin_datetime_format",
            15,
            () -> {
                // cacheValueIfNotNull leaves an existing cache entry untouched when the stored
                // value is null, so the getters further down keep returning their defaults for
                // unset formats.
                cacheValueIfNotNull(
                    "admin_date_format",
                    getTextValue("admin_date_format")
                );
                cacheValueIfNotNull(
                    "admin_time_format",
                    getTextValue("admin_time_format")
                );
                cacheValueIfNotNull(
                    "admin_datetime_format",
                    getTextValue("admin_datetime_format")
                );
                // Only this format gets an explicit default here, so it is always cached even when
                // nothing is stored.
                cacheValueIfNotNull(
                    "admin_date_minute_format",
                    getTextValue(
                        "admin_date_minute_format",
                        "YYYY-MM-DD HH:mm"
                    )
                );
            }
        );
    }

    /**
     * Overrides the inherited hook with an empty body, so calling it on this service does nothing.
     */
    protected void watchEncryptionKeysFile() {
    }

    public void setPaginationCountLimit(int limit) {
        setIntValue("ezyplatform_pagination_count_limit", limit);
    }

    public void setAdminDateFormat(String format) {
        setTextValue(
            "admin_date_format",
            format
        );
    }

    public void setAdminTimeFormat(String format) {
        setTextValue(
            "admin_time_format",
            format
        );
    }

    public void setAdminDateTimeFormat(String format) {
        setTextValue(
            "admin_datetime_format",
            format
        );
    }

    public void setAdminDateMinuteFormat(String format) {
        setTextValue(
            "admin_date_minute_format",
            format
        );
    }

    public void setWebDateFormat(String format) {
        setTextValue("web_date_format", format);
    }

    public void setWebTimeFormat(String format) {
        setTextValue("web_time_format", format);
    }

    public void setWebDateTimeFormat(String format) {
        setTextValue(
            "web_datetime_format",
            format
        );
    }

    public void setWebDateMinuteFormat(String format) {
        setTextValue(
            "web_date_minute_format",
            format
        );
    }

    public void setAdminUrl(String adminUrl) {
        setUrlValue("admin_url", adminUrl);
    }

    public void setWebUrl(String webUrl) {
        setUrlValue("web_url", webUrl);
    }

    public void setWebSocketUrl(String webSocketUrl) {
        setUrlValue("websocket_url", webSocketUrl);
    }

    /**
     * Builds a PASSWORD-typed model; saveSetting then encrypts the value because of that type
     * before storing it.
     */
    public void savePasswordValue(
        String settingName,
        String passwordValue
    ) {
        saveSetting(
            SaveSettingModel.builder()
                .name(settingName)
                .value(passwordValue)
                .dataType(DataType.PASSWORD)
                .build()
        );
    }

    /**
     * Encrypts the value whatever the model's data type is, keeping id, name and type, then hands
     * the result to the normal upsert.
     */
    public void saveEncryptionValue(SaveSettingModel model) {
        saveSetting(doEncryptModelValue(model));
    }

    /**
     * Upsert: a positive id selects the row by id, otherwise the name is used. Example: id 0 and
     * name "web_url" already stored, so the stored row is merged with the new model and saved;
     * with no match a new entity is built instead.
     */
    public void saveSetting(SaveSettingModel model) {
        // Encryption happens before the lookup so both the new-entity and merge paths receive the
        // encrypted value.
        SaveSettingModel actualModel = toEncryptedValueModel(model);
        Setting setting = (actualModel.getId() > 0
            ? settingRepository.findById(actualModel.getId())
            : settingRepository.findByField("name", actualModel.getName())
        );
        if (setting == null) {
            setting = modelToEntityConverter.toEntity(actualModel);
        } else {
            modelToEntityConverter.mergeToEntity(
                actualModel,
                setting
            );
        }
        settingRepository.save(setting);
    }

    public SettingModel getSettingByName(String settingName) {
        return entityToModelConverter.toModel(
            settingRepository.findByField("name", settingName)
        );
    }

    /**
     * Always inserts a new entity without looking for an existing row with the same name; password
     * values are encrypted first, and the returned model reflects the saved entity.
     */
    public SettingModel addNewSetting(SaveSettingModel model) {
        SaveSettingModel actualModel = toEncryptedValueModel(model);
        Setting setting = modelToEntityConverter.toEntity(actualModel);
        settingRepository.save(setting);
        return entityToModelConverter.toModel(setting);
    }

    public void addNewSettingIfNotExists(
        String settingName,
        EzySupplier<SaveSettingModel> supplier
    ) {
        addNewSettingIfNotExists(settingName, supplier, Boolean.FALSE);
    }

    /**
     * The supplier is only called when no row with this name exists, so building the model is
     * skipped for settings that are already stored.
     */
    public void addNewSettingIfNotExists(
        String settingName,
        EzySupplier<SaveSettingModel> supplier,
        boolean setLastUpdateTimeIfNotExists
    ) {
        Setting setting = settingRepository.findByField("name", settingName);
        SaveSettingModel model = null;
        if (setting == null) {
            try {
                // Any throwable from the supplier is logged at info level and leaves model null,
                // so nothing is saved and the exception does not reach the caller.
                model = supplier.get();
            } catch (Throwable e) {
                logger.info(
                    "create setting: {} model error",
                    settingName, e
                );
            }
        }
        // A null model, whether the supplier returned null or failed, also means nothing is
        // inserted; the last-update time is set only after an actual insert.
        if (model != null) {
            setting = modelToEntityConverter.toEntity(model);
            settingRepository.save(setting);
            if (setLastUpdateTimeIfNotExists) {
                setLastUpdateTime(settingName);
            }
        }
    }

    public void addNewSettingIfNotExists(SaveSettingModel model) {
        addNewSettingIfNotExists(model, Boolean.FALSE);
    }

    /**
     * Same insert-only-when-absent rule, with the model built by the caller up front; the name for
     * the lookup comes from the model itself.
     */
    public void addNewSettingIfNotExists(
        SaveSettingModel model,
        boolean setLastUpdateTimeIfNotExists
    ) {
        String settingName = model.getName();
        Setting setting = settingRepository.findByField("name", settingName);
        if (setting == null) {
            setting = modelToEntityConverter.toEntity(model);
            settingRepository.save(setting);
            if (setLastUpdateTimeIfNotExists) {
                setLastUpdateTime(settingName);
            }
        }
    }

    public long countAllSettings() {
        return settingRepository.count();
    }

    /**
     * Defaults to 7 days when no value is stored.
     */
    public long getAdminTokenExpiredTimeInDay() {
        return getLongValue(
            "admin_token_expired_in_day",
            7L
        );
    }

    public String getAdminMaxUploadFileSizeText() {
        return getTextValue(
            "admin_max_upload_file_size",
            "5MB"
        );
    }

    public String getAdminMaxUploadImageFileSizeText() {
        return getTextValue(
            "admin_max_upload_image_file_size",
            "1MB"
        );
    }

    /**
     * Parses the stored size text into bytes; any parse failure falls back to "5MB". Example:
     * stored "abc" throws inside toByteSize, so the 5MB byte count is returned instead.
     */
    public long getMaxUploadFileSize() {
        String value = getAdminMaxUploadFileSizeText();
        try {
            return FileSizes.toByteSize(value);
        } catch (Exception e) {
            return FileSizes.toByteSize("5MB");
        }
    }

    /**
     * Same parse-with-fallback pattern, with "1MB" as both default and fallback.
     */
    public long getMaxUploadImageFileSize() {
        String value = getAdminMaxUploadImageFileSizeText();
        try {
            return FileSizes.toByteSize(value);
        } catch (Exception e) {
            return FileSizes.toByteSize("1MB");
        }
    }

    public String getMaxReducedImageFileSizeText() {
        return getTextValue(
            "ezyplatform_max_upload_reduced_file_size",
            "1MB"
        );
    }

    /**
     * Read from the cache filled through the converter registered in the constructor; the default
     * image types are returned when nothing is cached.
     */
    public Set<String> getAcceptedMediaMimeTypes() {
        return getCachedValue(
            "admin_accepted_media_mime_types",
            CommonConstants.DEFAULT_ACCEPTED_IMAGE_TYPES
        );
    }

    /**
     * Same text-to-bytes pattern as the upload sizes, with "100MB" as both default and fallback.
     */
    public long getMaxProjectBundleFileSize() {
        String value = getTextValue(
            "max_project_bundle_file_size",
            "100MB"
        );
        try {
            return FileSizes.toByteSize(value);
        } catch (Exception e) {
            return FileSizes.toByteSize("100MB");
        }
    }

    public void setAllowReduceMediaFileSize(boolean value) {
        setBooleanValue(
            "admin_allow_media_file_size_reduction",
            value
        );
    }

    public boolean isAllowReduceMediaFileSize() {
        // Uses the getter without a default, unlike isAllowPermanentlyDeleteMedia.
        return getBooleanValue("admin_allow_media_file_size_reduction");
    }

    public void setAllowKeepingReplacedMedia(boolean value) {
        setBooleanValue(
            "admin_allow_keeping_replaced_media",
            value
        );
    }

    public boolean isAllowKeepingReplacedMedia() {
        return getBooleanValue("admin_allow_keeping_replaced_media");
    }

    public void setAllowPermanentlyDeleteMedia(boolean value) {
        setBooleanValue(
            "admin_allow_permanently_delete_media",
            value
        );
    }

    /**
     * Defaults to true, so permanent deletion is allowed until a value is stored.
     */
    public boolean isAllowPermanentlyDeleteMedia() {
        return getBooleanValue(
            "admin_allow_permanently_delete_media",
            Boolean.TRUE
        );
    }

    public String getAdminUrl() {
        return getTextValue("admin_url");
    }

    /**
     * When the cache is filled from storage, the converter has already merged in the default URIs;
     * the defaults are also returned when nothing is cached.
     */
    public Set<String> getAutoPassManagementUris() {
        return getCachedValue(
            "admin_auto_pass_management_uris",
            CommonConstants.DEFAULT_AUTO_PASS_URIS
        );
    }

    /**
     * Persists the set and then writes the cache at once, so readers see the new set without
     * waiting for the scheduled refresh; the cached set is the one passed in, without the defaults
     * the converter adds.
     */
    public void setAdminAutoPassManagementUris(Set<String> autoPassUris) {
        setArrayValue(
            "admin_auto_pass_management_uris",
            autoPassUris
        );
        cacheValueIfNotNull("admin_auto_pass_management_uris", autoPassUris);
    }

    public String getAdminEzyPlatformLogoUrl() {
        // The key "admin_ezyplatform_log_url" is used as written; the property-bound field is the
        // fallback when no setting is stored.
        return getTextValue("admin_ezyplatform_log_url", ezyplatformLogoUrl);
    }

    public String getAdminEzyPlatformCopyright() {
        return getTextValue("admin_ezyplatform_copyright", ezyplatformCopyright);
    }

    public String getAdminEzyPlatformContactUrl() {
        return getTextValue(
            "admin_ezyplatform_contact_url",
            ezyplatformContactUrl
        );
    }

    public void setAdminMaxUploadFileSize(String value) {
        setTextValue(
            "admin_max_upload_file_size",
            value
        );
    }

    public void setAdminMaxUploadImageFileSize(String value) {
        setTextValue(
            "admin_max_upload_image_file_size",
            value
        );
    }

    public void setMaxReducedImageFileSize(String value) {
        setTextValue(
            "ezyplatform_max_upload_reduced_file_size",
            value
        );
    }

    public void setKeepOriginalSizeImageFile(boolean value) {
        setBooleanValue(
            "ezyplatform_keep_original_size_image_file",
            value
        );
    }

    /**
     * Persist then cache, the same pattern as the auto-pass URIs, so getAcceptedMediaMimeTypes
     * reflects the change immediately.
     */
    public void setAdminAcceptedMediaMimeTypes(Set<String> acceptedTypes) {
        setArrayValue(
            "admin_accepted_media_mime_types",
            acceptedTypes
        );
        cacheValueIfNotNull("admin_accepted_media_mime_types", acceptedTypes);
    }

    /**
     * Only the statistics flag is saved from the model.
     */
    public void saveRegularSettings(RegularSettingsModel model) {
        setBooleanValue(
            "allow_send_statistics_data",
            model.isAllowSendStatisticsData()
        );
    }

    public RegularSettingsModel getRegularSettings() {
        return RegularSettingsModel.builder()
            .allowSendStatisticsData(isAllowSendStatisticsData())
            .build();
    }

    /**
     * Stores both login-limit numbers as ints; getAdminLoginSettings reads the same two keys back.
     */
    public void saveAdminLoginSettings(AdminLoginSettingsModel model) {
        setIntValue(
            "admin_max_login_failures",
            model.getMaxLoginFailures()
        );
        setIntValue(
            "admin_login_failure_block_durations",
            model.getLoginFailureBlockDuration()
        );
    }

    /**
     * Registers two named suppliers under the same keys that are then read from the result map, so
     * the key strings in register and in map.get must match.
     */
    public RxOperation getAdminLoginSettings() {
        return Reactive.multiple()
            .register(
                "admin_max_login_failures",
                () -> getIntValue("admin_max_login_failures")
            )
            .register(
                "admin_login_failure_block_durations",
                () -> getIntValue("admin_login_failure_block_durations")
            )
            .mapBegin(
                map -> {
                    int maxLoginFailures = map.get("admin_max_login_failures");
                    int blockDuration = map.get("admin_login_failure_block_durations");
                    // Values that are zero or negative become null, so an unset limit appears
                    // empty. Example: max failures 0 and duration 30 give maxLoginFailures null
                    // and loginFailureBlockDuration 30.
                    return AdminLoginSettingsModel.builder()
                        .maxLoginFailures(
                            maxLoginFailures > 0
                                ? maxLoginFailures
                                : null
                        )
                        .loginFailureBlockDuration(
                            blockDuration > 0
                                ? blockDuration
                                : null
                        )
                        .build();
                }
            );
    }

    public int getAdminMaxLoginFailures() {
        return getIntValue("admin_max_login_failures");
    }

    public long getAdminResetPasswordTokenExpiredInDay() {
        return getLongValue("admin_reset_password_token_expired_in_day", 1L);
    }

    public void setWebMaxUploadFileSize(String value) {
        setTextValue(
            "web_max_upload_file_size",
            value
        );
    }

    public String getWebMaxUploadFileSizeText() {
        return getTextValue(
            "web_max_upload_file_size",
            "5MB"
        );
    }

    public void setWebMaxUploadImageFileSize(String value) {
        setTextValue(
            "web_max_upload_image_file_size",
            value
        );
    }

    public String getWebMaxUploadImageFileSizeText() {
        return getTextValue(
            "web_max_upload_image_file_size",
            "1MB"
        );
    }

    /**
     * Cached through the web-side converter, with the same default image types as the admin side.
     */
    public Set<String> getWebAcceptedMediaMimeTypes() {
        return getCachedValue(
            "web_accepted_media_mime_types",
            CommonConstants.DEFAULT_ACCEPTED_IMAGE_TYPES
        );
    }

    /**
     * Persist then cache, so the web MIME types take effect immediately.
     */
    public void setWebAcceptedMediaMimeTypes(Set<String> acceptedTypes) {
        setArrayValue(
            "web_accepted_media_mime_types",
            acceptedTypes
        );
        cacheValueIfNotNull("web_accepted_media_mime_types", acceptedTypes);
    }

    public void setWebAllowReplaceMedia(boolean value) {
        setBooleanValue(
            "web_allow_media_replacement",
            value
        );
    }

    public void setWebAllowKeepingReplacedMedia(boolean value) {
        setBooleanValue(
            "web_allow_keeping_replaced_media",
            value
        );
    }

    public boolean isWebAllowKeepingReplacedMedia() {
        return getBooleanValue("web_allow_keeping_replaced_media");
    }

    public boolean isWebAllowReduceMediaFileSize() {
        return getBooleanValue("web_allow_media_file_size_reduction");
    }

    public void setWebAllowReduceMediaFileSize(boolean value) {
        setBooleanValue(
            "web_allow_media_file_size_reduction",
            value
        );
    }

    public boolean isWebAllowPermanentlyDeleteMedia() {
        return getBooleanValue(
            "web_allow_permanently_delete_media",
            Boolean.TRUE
        );
    }

    public void setWebAllowPermanentlyDeleteMedia(boolean value) {
        setBooleanValue(
            "web_allow_permanently_delete_media",
            value
        );
    }

    public void setAllowUserUpdateMediaPaymentRequired(
        boolean value
    ) {
        setBooleanValue(
            "web_allow_user_update_media_payment_required",
            value
        );
    }

    /**
     * Unlike the admin URIs, this key has no converter or cache, so it is only stored.
     */
    public void setWebAutoPassManagementUris(Set<String> autoPassUris) {
        setArrayValue("web_auto_pass_management_uris", autoPassUris);
    }

    /**
     * Read from storage on each call, with no merge of default URIs.
     */
    public Set<String> getWebAutoPassManagementUris() {
        return getSetStringValue("web_auto_pass_management_uris");
    }

    /**
     * Defaults are copied first and the supplied map is applied over them, so a supplied entry
     * replaces a default with the same key. Example: defaults {localhost: localhost} plus
     * {localhost: app} store localhost mapped to app.
     */
    public void setAdminSsoAllowedOrigins(Map<String, String> origins) {
        Map<String, String> originByCookieDomain = new HashMap<>(
            getDefaultAdminSsoAllowedOrigins()
        );
        originByCookieDomain.putAll(origins);
        setObjectValue(
            "admin_sso_allowed_origins",
            originByCookieDomain
        );
    }

    public void setNumberOfMediaPerPage(int value) {
        setIntValue(
            "admin_number_of_media_per_page",
            value
        );
    }

    /**
     * Falls back to DEFAULT_ADMIN_NUMBER_OF_MEDIA_PER_PAGE when nothing is stored.
     */
    public int getNumberOfMediaPerPage() {
        return getIntValue(
            "admin_number_of_media_per_page",
            DEFAULT_ADMIN_NUMBER_OF_MEDIA_PER_PAGE
        );
    }

    /**
     * These four getters read the caches filled by the watcher callback in the constructor, each
     * with its own default pattern.
     */
    public String getAdminDateFormat() {
        return getCachedValue(
            "admin_date_format",
            "YYYY-MM-DD"
        );
    }

    public String getAdminTimeFormat() {
        return getCachedValue(
            "admin_time_format",
            "HH:mm:ss"
        );
    }

    public String getAdminDateTimeFormat() {
        return getCachedValue(
            "admin_datetime_format",
            "YYYY-MM-DD HH:mm:ss"
        );
    }

    public String getAdminDateMinuteFormat() {
        return getCachedValue(
            "admin_date_minute_format",
            "YYYY-MM-DD HH:mm"
        );
    }

    public boolean isAllowReloadDataAppender() {
        return getBooleanValue(
            "admin_allow_reload_data_appender"
        );
    }

    public void setAllowReloadDataAppender(boolean allow) {
        setBooleanValue(
            "admin_allow_reload_data_appender",
            allow
        );
    }

    /**
     * Renders each entry as "key:value" on its own line. Example: {a: b, c: d} becomes "a:b" and
     * "c:d" joined by a newline, in the map's iteration order.
     */
    public String getAdminSsoAllowedOriginsText() {
        return getAdminSsoAllowedOrigins().entrySet()
            .stream()
            .map(it -> it.getKey() + ":" + it.getValue())
            .collect(Collectors.joining("\n"));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, String> getAdminSsoAllowedOrigins() {
        // The raw Map from storage is cast unchecked to String keys and values.
        Map<String, String> originByCookieDomain = (Map) getObjectValue(
            "admin_sso_allowed_origins",
            Map.class
        );
        // A missing or empty stored map yields the computed defaults, so the result is never
        // empty.
        if (originByCookieDomain == null || originByCookieDomain.isEmpty()) {
            originByCookieDomain = getDefaultAdminSsoAllowedOrigins();
        }
        return originByCookieDomain;
    }

    /**
     * Always contains "localhost"; the hosts of the web URL and the admin URL are added when they
     * parse.
     */
    private Map<String, String> getDefaultAdminSsoAllowedOrigins() {
        Map<String, String> originByCookieDomain = new HashMap<>();
        originByCookieDomain.put("localhost", "localhost");
        // Each URL is parsed in its own try, so an unset or malformed web URL still lets the admin
        // host be added.
        try {
            URI uri = new URI(getWebUrl());
            String host = uri.getHost();
            originByCookieDomain.put(host, host);
        } catch (Exception e) {
            // do nothing
        }
        try {
            URI uri = new URI(getAdminUrl());
            String host = uri.getHost();
            originByCookieDomain.put(host, host);
        } catch (Exception e) {
            // do nothing
        }
        return originByCookieDomain;
    }

    private SaveSettingModel toEncryptedValueModel(SaveSettingModel origin) {
        // Only PASSWORD-typed models are encrypted; all others pass through unchanged and the same
        // instance is returned.
        if (!DataType.PASSWORD.equalsValue(origin.getDataType())) {
            return origin;
        }
        return doEncryptModelValue(origin);
    }

    /**
     * Builds a new model rather than mutating the caller's one, copying id, name and data type and
     * replacing only the value.
     */
    private SaveSettingModel doEncryptModelValue(SaveSettingModel origin) {
        try {
            return SaveSettingModel.builder()
                .id(origin.getId())
                .name(origin.getName())
                .value(encryptValue((String) origin.getValue()))
                .dataType(origin.getDataType())
                .build();
        } catch (Exception e) {
            // Encryption failures, and a value that is not a String, surface as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so two key changes cannot interleave their re-encryption passes and file
     * writes.
     */
    public synchronized void changeEncryptionKey(
        String newEncryptionKey,
        boolean reEncrypt
    ) {
        // The file is created if needed and checked for write access before any rows are touched,
        // so an unwritable file stops the change before re-encryption begins.
        FolderProxy.createNewFile(encryptionKeysFile);
        if (!encryptionKeysFile.canWrite()) {
            throw FilePermissionException.fromFileAction(encryptionKeysFile, "write");
        }
        // The current key is captured first because it both decrypts the stored rows and is
        // written back as the second line of the file.
        String oldEncryptionKey = getEncryptionKey();
        if (reEncrypt) {
            // Keyset paging: each query takes PASSWORD rows with id above lastId in ascending id
            // order, 100 at a time.
            long lastId = 0;
            int limit = 100;
            while (true) {
                List<Setting> passwordEntities = settingRepository
                    .findByDataTypeAndIdGtOrderByIdAsc(
                        DataType.PASSWORD.toString(),
                        lastId,
                        Next.limit(limit)
                    );
                for (Setting entity : passwordEntities) {
                    // Blank values are skipped because there is nothing to decrypt; they are still
                    // saved with the rest of the batch, unchanged.
                    if (EzyStrings.isBlank(entity.getValue())) {
                        continue;
                    }
                    String oldPasswordValue = decryptValue(
                        entity.getValue(),
                        oldEncryptionKey
                    );
                    String newEncryptedValue = encryptValue(
                        oldPasswordValue,
                        newEncryptionKey
                    );
                    entity.setValue(newEncryptedValue);
                    logger.info(
                        "re-encrypted setting: {}",
                        entity.getName()
                    );
                }
                // Each page is saved before the next query, so rows are persisted batch by batch
                // rather than all at the end.
                settingRepository.save(passwordEntities);
                // A short page means the end was reached. Example: 250 rows give pages of 100, 100
                // and 50; with exactly 200 rows a third query returns an empty page, which is
                // saved and ends the loop.
                if (passwordEntities.size() < limit) {
                    break;
                }
                // The highest id of this page becomes the lower bound of the next query, relying
                // on ascending order.
                lastId = EzyLists.last(passwordEntities).getId();
            }
        }
        // The in-memory key is switched only after all rows have been re-encrypted with the new
        // key.
        encryptionKey.set(newEncryptionKey);
        // the new key goes first, the previous one is kept after it
        try {
            Files.write(
                encryptionKeysFile.toPath(),
                Arrays.asList(newEncryptionKey, oldEncryptionKey)
            );
        } catch (IOException e) {
            // An I/O failure while writing is reported as the same write-permission exception used
            // by the earlier check.
            throw FilePermissionException.fromFileAction(encryptionKeysFile, "write");
        }
    }

    public void setDataCountAppenderStarted(boolean value) {
        setBooleanValue(
            "admin_data_count_appender_started",
            value
        );
    }

    public boolean isDataCountAppenderStarted() {
        // Defaults to true, so the appender counts as started until a false value is stored.
        return getBooleanValue(
            "admin_data_count_appender_started",
            Boolean.TRUE
        );
    }

    public String getMediaUpDownloaderName() {
        return getCachedValue("ezyplatform_media_up_down_loader_name");
    }
}
