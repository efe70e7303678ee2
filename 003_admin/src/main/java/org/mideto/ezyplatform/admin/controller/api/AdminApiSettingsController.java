/*
 * Exposes the admin REST endpoints under /api/v1 that read and change platform settings, web
 * languages, config and VM-option files, socket SSL material, encryption keys and data appenders.
 * Most handlers follow one path: validate the request with AdminSettingsValidator, convert it with
 * AdminRequestToModelConverter where a model is needed, hand it to a service, manager or file
 * interactor, and answer 204 No Content. Read endpoints return either a response object or a
 * text/plain body built with ResponseEntity.builder. The class keeps no state of its own beyond
 * its injected collaborators, so each call is independent. Multi-step handlers write their steps
 * one after another with no rollback, so a failure part way leaves the earlier writes in place.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyAesCrypt;
import com.tvd12.ezyfox.security.EzyBase64;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminSettingsControllerService;
import org.mideto.ezyplatform.admin.converter.AdminRequestToModelConverter;
import org.mideto.ezyplatform.admin.io.AdminPropertiesFileReader;
import org.mideto.ezyplatform.admin.io.AdminPropertiesFileWriter;
import org.mideto.ezyplatform.admin.io.AdminSocketJsonFileSettingsInteractor;
import org.mideto.ezyplatform.admin.io.AdminVmOptionsInteractor;
import org.mideto.ezyplatform.admin.mail.AdminNewPlatformMailScheduler;
import org.mideto.ezyplatform.admin.manager.AdminDataAppenderManager;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.pagination.AdminSettingFilter;
import org.mideto.ezyplatform.admin.request.AddSettingRequest;
import org.mideto.ezyplatform.admin.request.AddWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.ChangeAccessTokenEncryptionKeyRequest;
import org.mideto.ezyplatform.admin.request.ChangeEncryptionKeyRequest;
import org.mideto.ezyplatform.admin.request.SaveAccessTokenExpirationTimeRequest;
import org.mideto.ezyplatform.admin.request.SaveAccessTokenHttpOnlyRequest;
import org.mideto.ezyplatform.admin.request.SaveAdminLoginSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveAllowReloadDataAppenderSettingRequest;
import org.mideto.ezyplatform.admin.request.SaveDateTimeFormatSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveLocalSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveSocketConfigurationRequest;
import org.mideto.ezyplatform.admin.request.SaveWebRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveWebsiteSettingsRequest;
import org.mideto.ezyplatform.admin.request.SettingsDecryptionRequest;
import org.mideto.ezyplatform.admin.request.SettingsEncryptionRequest;
import org.mideto.ezyplatform.admin.request.UpdateAdminUrlRequest;
import org.mideto.ezyplatform.admin.request.UpdatePropertiesRequest;
import org.mideto.ezyplatform.admin.request.UpdateSettingRequest;
import org.mideto.ezyplatform.admin.request.UpdateVmOptionsRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebUrlsRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebsocketUrlRequest;
import org.mideto.ezyplatform.admin.response.AdminDataAppenderResponse;
import org.mideto.ezyplatform.admin.response.EncryptionKeyResponse;
import org.mideto.ezyplatform.admin.response.SettingResponse;
import org.mideto.ezyplatform.admin.response.SettingsDecryptionResponse;
import org.mideto.ezyplatform.admin.response.SettingsEncryptionResponse;
import org.mideto.ezyplatform.admin.service.AdminLanguageService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.service.AdminWebLanguageService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.admin.validator.AdminSettingsValidator;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.WebLanguageModel;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.util.StringConverters;
import org.mideto.ezyplatform.util.Strings;

/**
 * Every endpoint here requires an authenticated caller and is grouped under the
 * settings_management feature; the Lombok constructor takes all final fields below, in declaration
 * order, as its parameters.
 */
@Api
@Authenticated
@EzyFeature("settings_management")
@RequiredArgsConstructor
@Controller("/api/v1")
public class AdminApiSettingsController {

    /**
     * Looks up, lists and controls data appenders by name for the data-appender endpoints at the
     * end of the class.
     */
    private final AdminDataAppenderManager dataAppenderManager;
    /**
     * Used only to resolve the socket SSL folder relative to the platform home directory.
     */
    private final AdminFileSystemManager fileSystemManager;
    private final AdminNewPlatformMailScheduler newPlatformMailScheduler;
    /**
     * Reads the socket properties file content that is returned as plain text.
     */
    private final AdminPropertiesFileReader propertiesFileReader;
    /**
     * Writes admin, socket and web properties files, and sets single socket config keys for the
     * SSL flag.
     */
    private final AdminPropertiesFileWriter propertiesFileWriter;
    /**
     * Reads and writes the raw socket settings text shown on the socket-configuration endpoints.
     */
    private final AdminSocketJsonFileSettingsInteractor socketFileSettingsInteractor;
    private final AdminVmOptionsInteractor vmOptionsInteractor;
    private final AdminLanguageService adminLanguageService;
    /**
     * Main store for individual setting values; most PUT handlers end in one or more of its
     * setters.
     */
    private final AdminSettingService settingService;
    private final AdminWebLanguageService webLanguageService;
    /**
     * Builds paginated and single setting responses for the read and add endpoints.
     */
    private final AdminSettingsControllerService settingsControllerService;
    private final AdminCommonValidator commonValidator;
    private final AdminSettingsValidator settingsValidator;
    private final AdminRequestToModelConverter requestToModelConverter;

    @DoGet("/settings")
    public PaginationModel<SettingResponse> settingsGet(
        @RequestParam("dataType") String dataType,
        @RequestParam("keyword") String keyword,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // dataType and keyword are passed through StringConverters.trimOrNull so surrounding
        // whitespace never reaches the filter; keyword becomes a LIKE match rather than an exact
        // one.
        AdminSettingFilter filter = AdminSettingFilter.builder()
            .dataType(StringConverters.trimOrNull(dataType))
            .likeKeyword(StringConverters.trimOrNull(keyword))
            .build();
        // Paging is token based: the service receives both cursor tokens and the lastPage flag and
        // decides the direction itself; limit defaults to 30 when the query omits it.
        return settingsControllerService.getSettingPagination(
            filter,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoGet("/settings/names/{name}")
    public SettingResponse settingsNamesNameGet(@PathVariable String settingName) {
        // The whole lookup and its not-found handling are delegated to the controller service.
        return settingsControllerService.getSettingByName(settingName);
    }

    @DoPost("/settings/add")
    public SettingResponse settingsAddPost(@RequestBody AddSettingRequest request) {
        // Validation runs before conversion so the converter only ever sees a request the
        // validator accepted.
        settingsValidator.validate(request);
        // The flag tells the service whether to also record a last update time for the new
        // setting.
        return settingsControllerService.addSetting(
            requestToModelConverter.toModel(request),
            request.isChangeLastUpdateTime()
        );
    }

    @DoPut("/settings/local")
    public ResponseEntity settingsLocalPut(@RequestBody SaveLocalSettingsRequest request) {
        // Builds a full replacement map: every existing local setting key is first added with a
        // null value, then the request's entries overlay it. Example: stored keys {a, b} and
        // request {b: 1, c: 2} give {a: null, b: 1, c: 2}, so keys the request omits are passed
        // explicitly as null instead of being left out.
        Map<Object, Object> localSettings = new HashMap<>();
        settingService.getLocalSettings().keySet().forEach(it -> localSettings.put(it, null));
        // A null map in the request leaves every existing key at null.
        if (request.getLocalSettings() != null) {
            localSettings.putAll(request.getLocalSettings());
        }
        settingService.saveLocalSettings(localSettings);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/{id}")
    public ResponseEntity settingsIdUpdatePut(
        @PathVariable long settingId,
        @RequestBody UpdateSettingRequest request
    ) {
        // Validation happens even when the save below ends up being skipped.
        settingsValidator.validate(request);
        // A password value made of one or more asterisks is the masked form shown in the UI, so it
        // is treated as unchanged and not saved. Example: dataType PASSWORD with value "****"
        // skips both the save and the last-update-time step; PASSWORD with "secret", a blank
        // value, or any non-password type is saved.
        if (!DataType.PASSWORD.equalsValue(request.getDataType())
            || EzyStrings.isBlank(request.getValue())
            || !request.getValue().matches("[*]+")
        ) {
            settingService.saveSetting(
                requestToModelConverter.toModel(
                    settingId,
                    request
                )
            );
            // The last update time is keyed by the setting name from the request body, not by the
            // id in the path.
            if (request.isChangeLastUpdateTime()) {
                settingService.setLastUpdateTime(request.getName());
            }
        }
        return ResponseEntity.noContent();
    }

    @DoDelete("/settings/{id}")
    public ResponseEntity settingsIdDelete(@PathVariable long settingId) {
        // The id is checked by the common validator before any removal is attempted.
        commonValidator.validateId("setting", settingId);
        settingService.removeSetting(settingId);
        return ResponseEntity.noContent();
    }

    @DoDelete("/settings/names/{name}")
    public ResponseEntity settingsNamesNameDelete(@PathVariable String settingName) {
        // Removal by name goes straight to the service with no validation step in this handler.
        settingService.removeSetting(settingName);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/regular")
    public ResponseEntity settingsRegularPut(
        @RequestBody SaveRegularSettingsRequest request
    ) {
        // Every field below is written only after the whole request passes validation; the setters
        // then run one by one, so an exception in a later one leaves earlier ones applied.
        settingsValidator.validate(request);
        // The admin default language is stored through the language service rather than the
        // setting service.
        adminLanguageService.setDefaultLanguageCode(
            request.getDefaultAdminLanguage()
        );
        settingService.setAdminMaxUploadFileSize(request.getMaxUploadFileSize());
        settingService.setAdminMaxUploadImageFileSize(
            request.getMaxUploadImageFileSize()
        );
        settingService.setAllowReduceMediaFileSize(
            request.isAllowReduceMediaFileSize()
        );
        settingService.setAllowKeepingReplacedMedia(
            request.isAllowKeepingReplacedMedia()
        );
        settingService.setMaxReducedImageFileSize(
            request.getMaxReducedImageFileSize()
        );
        settingService.setAllowPermanentlyDeleteMedia(
            request.isAllowPermanentlyDeleteMedia()
        );
        settingService.setKeepOriginalSizeImageFile(
            request.isKeepOriginalSizeImageFile()
        );
        settingService.setAdminAcceptedMediaMimeTypes(
            request.getAcceptedMediaMimeTypes()
        );
        settingService.setAdminAutoPassManagementUris(
            request.getAdminAutoPassManagementUris()
        );
        // Persists the converted request as one model in addition to the individual setters around
        // it.
        settingService.saveRegularSettings(requestToModelConverter.toModel(request));
        settingService.setNumberOfMediaPerPage(
            request.getNumberOfMediaPerPage()
        );
        settingService.setPaginationCountLimit(
            request.getPaginationCountLimit()
        );
        // The new-platform mail schedule type is handed to the mail scheduler, not stored through
        // the setting service here.
        newPlatformMailScheduler.setScheduleType(
            request.getNewPlatformMailScheduleType()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/admin-login")
    public ResponseEntity settingsAdminLoginPut(
        @RequestBody SaveAdminLoginSettingsRequest request
    ) {
        settingsValidator.validate(request);
        // All admin login fields are saved together as one converted model.
        settingService.saveAdminLoginSettings(requestToModelConverter.toModel(request));
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/admin-access-token-expiration-time")
    public ResponseEntity settingsAdminAccessTokenExpirationTimePut(
        @RequestBody SaveAccessTokenExpirationTimeRequest request
    ) {
        settingsValidator.validate(request);
        // Stores the expiry as a long under the admin token key; the same request type is reused
        // for the user token endpoint with a different key.
        settingService.setLongValue(
            "admin_token_expired_in_day",
            request.getTokenExpiredTimeInDay()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/admin-access-token-http-only")
    public ResponseEntity settingsAdminAccessTokenHttpOnlyPut(
        @RequestBody SaveAccessTokenHttpOnlyRequest request
    ) {
        // No validation step: the boolean is stored directly under the admin key.
        settingService.setBooleanValue(
            "admin_access_token_http_only",
            request.isHttpOnly()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/user-access-token-expiration-time")
    public ResponseEntity settingsUserAccessTokenExpirationTimePut(
        @RequestBody SaveAccessTokenExpirationTimeRequest request
    ) {
        settingsValidator.validate(request);
        // Same shape as the admin expiry handler but written under the user token key.
        settingService.setLongValue(
            "user_token_expired_in_day",
            request.getTokenExpiredTimeInDay()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/user-access-token-http-only")
    public ResponseEntity settingsUserAccessTokenHttpOnlyPut(
        @RequestBody SaveAccessTokenHttpOnlyRequest request
    ) {
        // Same shape as the admin http-only handler but written under the user key.
        settingService.setBooleanValue(
            "user_access_token_http_only",
            request.isHttpOnly()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/admin-datetime-formats")
    public ResponseEntity settingsAdminDateTimeFormatsPut(
        @RequestBody SaveDateTimeFormatSettingsRequest request
    ) {
        // The four format strings are stored without validation in this handler.
        settingService.setAdminDateFormat(request.getDateFormat());
        settingService.setAdminTimeFormat(request.getTimeFormat());
        settingService.setAdminDateTimeFormat(request.getDateTimeFormat());
        settingService.setAdminDateMinuteFormat(
            request.getDateMinuteFormat()
        );
        // After the four formats are written, one shared last-update-time marker named
        // admin_datetime_format is set for the group.
        settingService.setLastUpdateTime(
            "admin_datetime_format"
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/allow-reload-data-appender")
    public ResponseEntity settingsAllowReloadAppenders(
        @RequestBody SaveAllowReloadDataAppenderSettingRequest request
    ) {
        // This flag is what the reload endpoint at the end of the class checks before reloading an
        // appender.
        settingService.setAllowReloadDataAppender(
            request.isAllowReloadDataAppender()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/website")
    public ResponseEntity settingsWebsitePut(
        @RequestBody SaveWebsiteSettingsRequest request
    ) {
        settingsValidator.validate(request);
        // The four text settings are registered as separate operations on one Reactive batch, and
        // blockingExecute is called before the 204 is returned, so the request does not answer
        // until that call returns.
        Reactive.multiple()
            .registerOperation(() -> settingService.setTextValue(
                "web_site_name",
                request.getWebsiteName()
            ))
            .registerOperation(() -> settingService.setTextValue(
                "web_site_title",
                request.getWebsiteTitle()
            ))
            .registerOperation(() -> settingService.setTextValue(
                "web_page_title_separator",
                request.getPageTitleSeparator()
            ))
            .registerOperation(() -> settingService.setTextValue(
                "web_site_tagline",
                request.getWebsiteTagLine()
            ))
            .blockingExecute();
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/website/regular")
    public ResponseEntity settingsWebsiteRegularPut(
        @RequestBody SaveWebRegularSettingsRequest request
    ) {
        // Web upload and media rules mirror the admin ones in the regular settings handler but are
        // stored under separate web setters.
        settingsValidator.validate(request);
        settingService.setWebMaxUploadFileSize(request.getMaxUploadFileSize());
        settingService.setWebMaxUploadImageFileSize(
            request.getMaxUploadImageFileSize()
        );
        settingService.setWebAllowReplaceMedia(request.isAllowReplaceMedia());
        settingService.setWebAllowReduceMediaFileSize(
            request.isAllowReduceMediaFileSize()
        );
        settingService.setWebAllowKeepingReplacedMedia(
            request.isAllowKeepingReplacedMedia()
        );
        settingService.setWebAllowPermanentlyDeleteMedia(
            request.isAllowPermanentlyDeleteMedia()
        );
        // This flag exists only on the web side; the admin regular settings handler has no
        // equivalent.
        settingService.setAllowUserUpdateMediaPaymentRequired(
            request.isAllowUserUpdateMediaPaymentRequired()
        );
        settingService.setWebAcceptedMediaMimeTypes(
            request.getAcceptedMediaMimeTypes()
        );
        settingService.setWebAutoPassManagementUris(
            request.getWebAutoPassManagementUris()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/web-datetime-formats")
    public ResponseEntity settingsWebDateTimeFormatsPut(
        @RequestBody SaveDateTimeFormatSettingsRequest request
    ) {
        // Mirrors the admin datetime handler with web setters, then sets the shared
        // web_datetime_format last-update-time marker.
        settingService.setWebDateFormat(request.getDateFormat());
        settingService.setWebTimeFormat(request.getTimeFormat());
        settingService.setWebDateTimeFormat(request.getDateTimeFormat());
        settingService.setWebDateMinuteFormat(request.getDateMinuteFormat());
        settingService.setLastUpdateTime("web_datetime_format");
        return ResponseEntity.noContent();
    }

    @DoPost("/web-languages/add")
    public ResponseEntity webLanguagesAddPost(
        @RequestBody AddWebLanguageRequest request
    ) {
        // The current languages are read once and used both for validation and as the base of the
        // new list.
        Map<String, WebLanguageModel> languageModelMap =
            webLanguageService.getLanguageMap();
        // The validator receives the existing map so it can check the new language against those
        // already stored.
        settingsValidator.validate(languageModelMap, request);
        // The whole language list is rebuilt and saved; there is no single-item insert.
        List<WebLanguageModel> languages =
            new ArrayList<>(languageModelMap.values());
        languages.add(
            requestToModelConverter.toModel(request)
        );
        // Sorting relies on WebLanguageModel's natural ordering, so the saved list has a stable
        // order regardless of insertion order.
        Collections.sort(languages);
        webLanguageService.saveWebLanguages(languages);
        return ResponseEntity.noContent();
    }

    @DoPut("/web-languages/{code}")
    public ResponseEntity webLanguagesCodePut(
        @PathVariable String code,
        @RequestBody UpdateWebLanguageRequest request
    ) {
        Map<String, WebLanguageModel> languageModelMap =
            webLanguageService.getLanguageMap();
        // The validator receives the existing map, the path code and the request together.
        settingsValidator.validate(languageModelMap, code, request);
        // Deactivating the current default language first resets the default code, so the default
        // does not keep pointing at an inactive language. Activating, or editing a non-default
        // language, leaves the default untouched.
        if (!request.isEditWebLanguageActive()) {
            String defaultCode = webLanguageService.getDefaultLanguageCode();
            if (code.equals(defaultCode)) {
                webLanguageService.resetDefaultLanguageCode();
            }
        }
        // Rebuilds the full list from the stored map: the entry whose key equals the path code is
        // replaced by the converted request, every other entry is copied as is.
        List<WebLanguageModel> languages = new ArrayList<>();
        for (String languageCode : languageModelMap.keySet()) {
            WebLanguageModel language = languageCode.equals(code)
                ? requestToModelConverter.toModel(code, request)
                : languageModelMap.get(languageCode);
            languages.add(language);
        }
        Collections.sort(languages);
        webLanguageService.saveWebLanguages(languages);
        return ResponseEntity.noContent();
    }

    @DoDelete("/web-languages/{code}")
    public ResponseEntity webLanguagesCodePut(@PathVariable String code) {
        Map<String, WebLanguageModel> languageModelMap =
            webLanguageService.getLanguageMap();
        if (!languageModelMap.containsKey(code)) {
            throw new HttpNotFoundException(
                Collections.singletonMap("webLanguage", "notFound")
            );
        }
        // Deleting the default language resets the default code before the list is saved without
        // it.
        String defaultCode = webLanguageService.getDefaultLanguageCode();
        if (code.equals(defaultCode)) {
            webLanguageService.resetDefaultLanguageCode();
        }
        // Filters on each model's own code rather than the map key, keeping every language whose
        // code differs from the path code.
        List<WebLanguageModel> languages = EzyLists.filter(
            languageModelMap.values(),
            it -> !it.getCode().equals(code)
        );
        Collections.sort(languages);
        webLanguageService.saveWebLanguages(languages);
        return ResponseEntity.noContent();
    }

    @DoPut("/web-languages/{code}/set-as-default")
    public ResponseEntity webLanguagesCodeSetAsDefaultPut(@PathVariable String code) {
        // Only an existing and active language may become the default: a missing code gives 404
        // notFound and an inactive one gives 400 inactive.
        WebLanguageModel language = webLanguageService.getLanguageByCode(code);
        if (language == null) {
            throw new HttpNotFoundException(
                Collections.singletonMap("webLanguage", "notFound")
            );
        }
        if (!language.isActive()) {
            throw new HttpBadRequestException(
                Collections.singletonMap("webLanguage", "inactive")
            );
        }
        webLanguageService.setDefaultLanguageCode(code);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-admin-url")
    public ResponseEntity settingsSetAdminUrlPut(
        @RequestBody UpdateAdminUrlRequest request
    ) {
        // The URL is validated before it is stored.
        settingsValidator.validate(request);
        settingService.setAdminUrl(request.getAdminUrl());
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-admin-properties")
    public ResponseEntity settingsSetAdminPropertiesPut(
        @RequestBody UpdatePropertiesRequest request
    ) {
        // Admin properties are validated with the flag set to false and written to the admin
        // config file in one call.
        settingsValidator.validate(request, false);
        propertiesFileWriter.writeAdminConfigToFile(request.getProperties());
        return ResponseEntity.noContent();
    }

    @DoGet("/settings/socket-properties")
    public ResponseEntity settingsSetSocketPropertiesGet() {
        // Returns the socket properties file content as plain text rather than as a JSON object.
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(propertiesFileReader.readSocketConfigContent())
            .build();
    }

    @DoGet("/settings/socket-configuration")
    public ResponseEntity settingsSocketConfigurationGet() {
        // Returns the raw socket settings text as plain text.
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(socketFileSettingsInteractor.readSocketSettings())
            .build();
    }

    @DoPut("/settings/socket-configuration")
    public ResponseEntity settingsSocketConfigurationPut(
        @RequestBody SaveSocketConfigurationRequest request
    ) {
        // After validation a null configuration is written as an empty string, so the interactor
        // always receives a non-null value.
        settingsValidator.validate(request);
        socketFileSettingsInteractor.writeSocketSettings(
            Strings.emptyIfNull(request.getConfiguration())
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-socket-properties")
    public ResponseEntity settingsSetSocketPropertiesPut(
        @RequestBody UpdatePropertiesRequest request
    ) {
        // Socket properties are validated with the flag set to true, unlike the admin and web
        // properties handlers, which pass false.
        settingsValidator.validate(request, true);
        propertiesFileWriter.writeSocketConfigToFile(request.getProperties());
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-websocket-url")
    public ResponseEntity settingsSetWebsocketUrlPut(
        @RequestBody UpdateWebsocketUrlRequest request
    ) {
        settingsValidator.validate(request);
        // Stores the websocket URL after validation; the matching read endpoint below returns it
        // as plain text.
        settingService.setWebSocketUrl(request.getWebsocketUrl());
        return ResponseEntity.noContent();
    }

    @DoGet("/settings/web-url")
    public ResponseEntity settingsWebUrlGet() {
        // The web and websocket URLs are returned as plain text bodies.
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(settingService.getWebUrl())
            .build();
    }

    @DoGet("/settings/websocket-url")
    public ResponseEntity settingsWebsocketUrlGet() {
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(settingService.getWebsocketUrl())
            .build();
    }

    @DoPut(
        value = "/settings/set-socket-ssl-configuration",
        accept = "multipart/form-data"
    )
    public ResponseEntity settingsSocketSslConfigurationPut(
        HttpServletRequest request,
        @RequestParam(value = "enableWebsocketSsl", defaultValue = "Boolean.FALSE")
        boolean enableWebsocketSsl,
        @RequestParam(value = "allowSslToReloadAutomatically", defaultValue = "Boolean.TRUE")
        boolean allowSslToReloadAutomatically,
        @RequestParam(value = "sslCertificatePassword", defaultValue = "")
        String sslCertificatePassword,
        @RequestParam(value = "sslKeystorePassword", defaultValue = "")
        String sslKeystorePassword
    ) throws Exception {
        // Writes the SSL enable flag into the socket config file first, then stores the
        // auto-reload flag as a boolean setting.
        propertiesFileWriter.setSocketConfigToFile(
            EzyMapBuilder.mapBuilder()
                .put("websocket.ssl.enable", enableWebsocketSsl)
                .toMap()
        );
        settingService.setBooleanValue(
            "socket_auto_reload_ssl_enable",
            allowSslToReloadAutomatically
        );
        // Resolves the SSL folder as socket/settings/ssl under the platform home; every file below
        // is written inside it.
        Path sslFolderPath = fileSystemManager.concatWithEzyHome(
            Paths.get(TargetType.SOCKET.getName(), "settings", "ssl")
        ).toPath();
        // A password made of one or more asterisks is the masked placeholder and leaves the stored
        // file as it is; any other value replaces the file content as UTF-8 bytes.
        if (!sslCertificatePassword.matches("[*]+")) {
            Path sslCertificatePasswordFilePath =
                sslFolderPath.resolve("ssl-certificate-password.txt");
            // The file is created first so the write below has a target; Files.write then
            // truncates and overwrites the previous content.
            FolderProxy.createNewFile(sslCertificatePasswordFilePath.toFile());
            Files.write(
                sslCertificatePasswordFilePath,
                sslCertificatePassword.getBytes(StandardCharsets.UTF_8)
            );
        }
        // Same masked-value rule and write path as the certificate password, using its own file.
        if (!sslKeystorePassword.matches("[*]+")) {
            Path sslKeystorePasswordFilePath =
                sslFolderPath.resolve("ssl-keystore-password.txt");
            FolderProxy.createNewFile(sslKeystorePasswordFilePath.toFile());
            Files.write(
                sslKeystorePasswordFilePath,
                sslKeystorePassword.getBytes(StandardCharsets.UTF_8)
            );
        }
        // The keystore upload is optional: a missing part or an empty part leaves the stored
        // keystore untouched.
        Part part = request.getPart("sslKeystoreFile");
        if (part != null && part.getSize() > 0) {
            Path sslKeystoreFilePath =
                sslFolderPath.resolve("ssl-keystore.txt");
            FolderProxy.createNewFile(sslKeystoreFilePath.toFile());
            // The stream is closed by try-with-resources, and REPLACE_EXISTING lets the copy
            // overwrite the file that createNewFile may have left in place.
            try (InputStream inputStream = part.getInputStream()) {
                Files.copy(
                    inputStream,
                    sslKeystoreFilePath,
                    StandardCopyOption.REPLACE_EXISTING
                );
            }
        }
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-web-urls")
    public ResponseEntity settingsSetWebUrlsPut(
        @RequestBody UpdateWebUrlsRequest request
    ) {
        settingsValidator.validate(request);
        // Only the web URL from the request is stored after validation.
        settingService.setWebUrl(request.getWebUrl());
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-web-properties")
    public ResponseEntity settingsSetWebPropertiesPut(
        @RequestBody UpdatePropertiesRequest request
    ) {
        // Web properties are validated with the flag set to false and written to the web config
        // file.
        settingsValidator.validate(request, false);
        propertiesFileWriter.writeWebConfigToFile(request.getProperties());
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/set-admin-vm-options")
    public ResponseEntity settingsSetAdminVmOptionsPut(
        @RequestBody UpdateVmOptionsRequest request
    ) throws IOException {
        // The three VM-option endpoints differ only in the TargetType passed to the shared helper.
        return setTargetVmOptions(TargetType.ADMIN, request);
    }

    @DoPut("/settings/set-socket-vm-options")
    public ResponseEntity settingsSetSocketVmOptionsPut(
        @RequestBody UpdateVmOptionsRequest request
    ) throws IOException {
        return setTargetVmOptions(TargetType.SOCKET, request);
    }

    @DoPut("/settings/set-web-vm-options")
    public ResponseEntity settingsSetWebVmOptionsPut(
        @RequestBody UpdateVmOptionsRequest request
    ) throws IOException {
        return setTargetVmOptions(TargetType.WEB, request);
    }

    /**
     * A null VM options string becomes empty and is then trimmed, so "  -Xmx1g \n" is saved as
     * "-Xmx1g" and a missing value is saved as an empty string.
     */
    private ResponseEntity setTargetVmOptions(
        TargetType targetType,
        UpdateVmOptionsRequest request
    ) throws IOException {
        vmOptionsInteractor.saveVmOptions(
            targetType,
            Strings.emptyIfNull(request.getVmOptions()).trim()
        );
        return ResponseEntity.noContent();
    }

    @DoGet("/settings/encryption-key")
    public EncryptionKeyResponse settingsEncryptionKeyGet() {
        // Wraps whatever the setting service returns as the current encryption key in the response
        // object.
        return new EncryptionKeyResponse(settingService.getEncryptionKey());
    }

    @DoPut("/settings/change-encryption-key")
    public ResponseEntity settingsChangeEncryptionKeyPut(
        @RequestBody ChangeEncryptionKeyRequest request
    ) {
        settingsValidator.validate(request);
        // The request's flag decides whether stored passwords are re-encrypted along with the key
        // change.
        settingService.changeEncryptionKey(
            request.getNewEncryptionKey(),
            request.isReEncryptAllPasswords()
        );
        return ResponseEntity.noContent();
    }

    @DoPost("/settings/encrypt")
    public SettingsEncryptionResponse settingsEncryptPost(
        @RequestBody SettingsEncryptionRequest request
    ) {
        // Encrypts the validated clear text with the service and returns the result; nothing is
        // stored.
        settingsValidator.validate(request);
        return new SettingsEncryptionResponse(
            settingService.encryptValue(request.getEncryptionClearText())
        );
    }

    @DoPost("/settings/decrypt")
    public SettingsDecryptionResponse settingsDecryptPost(
        @RequestBody SettingsDecryptionRequest request
    ) {
        // Decrypts the validated cipher text with the service and returns the result; nothing is
        // stored.
        settingsValidator.validate(request);
        return new SettingsDecryptionResponse(
            settingService.decryptValue(request.getDecryptionEncryptedText())
        );
    }

    @DoPost("/settings/random-aes-key")
    public EncryptionKeyResponse settingsRandomAesKeyPost() throws Exception {
        // Generates random AES key bytes and returns them Base64-encoded as a string; the key is
        // only returned, not saved.
        return new EncryptionKeyResponse(
            EzyBase64.encode2utf(EzyAesCrypt.randomKey())
        );
    }

    @DoGet("/settings/admin-access-token-encryption-key")
    public EncryptionKeyResponse settingsAdminAccessTokenEncryptionKeyGet() {
        // Reads the admin token key through the password getter, which is separate from the plain
        // text getter used elsewhere.
        return new EncryptionKeyResponse(
            settingService.getPasswordValue(
                "admin_access_token_encryption_key"
            )
        );
    }

    @DoPut("/settings/admin-access-token-encryption-key")
    public ResponseEntity settingsAdminAccessTokenEncryptionKeyPut(
        @RequestBody ChangeAccessTokenEncryptionKeyRequest request
    ) {
        settingsValidator.validate(request);
        // Stores the new key as a password value, then records its last update time under the same
        // key name.
        settingService.setPasswordValue(
            "admin_access_token_encryption_key",
            request.getNewEncryptionKey()
        );
        settingService.setLastUpdateTime("admin_access_token_encryption_key");
        return ResponseEntity.noContent();
    }

    @DoGet("/settings/user-access-token-encryption-key")
    public EncryptionKeyResponse settingsUserAccessTokenEncryptionKeyGet() {
        // Same read as the admin token key, under the user key name.
        return new EncryptionKeyResponse(
            settingService.getPasswordValue(
                "user_access_token_encryption_key"
            )
        );
    }

    @DoPut("/settings/user-access-token-encryption-key")
    public ResponseEntity settingsUserAccessTokenEncryptionKeyPut(
        @RequestBody ChangeAccessTokenEncryptionKeyRequest request
    ) {
        settingsValidator.validate(request);
        // Same write and last-update-time step as the admin handler, under the user key name.
        settingService.setPasswordValue(
            "user_access_token_encryption_key",
            request.getNewEncryptionKey()
        );
        settingService.setLastUpdateTime("user_access_token_encryption_key");
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/admin-sso-allowed-origins")
    public ResponseEntity settingsAdminSsoAllowedOriginsPut(
        @RequestBody Map<String, String> origins
    ) {
        // The request body map is passed to the service as is, with no validation in this handler.
        settingService.setAdminSsoAllowedOrigins(origins);
        return ResponseEntity.noContent();
    }

    @DoGet("/settings/data-appenders")
    public List<AdminDataAppenderResponse> settingsDataAppendersGet() {
        // Keeps the manager's sorted name order and maps each appender to its name, started flag
        // and runnable flag.
        return dataAppenderManager.getSortedDataAppenderNames().stream()
            .map(dataAppenderManager::getDataAppenderByName)
            .map(it -> AdminDataAppenderResponse.builder()
                .name(it.getName())
                .started(it.isStarted())
                .runnable(it.isRunnable())
                .build()
            ).collect(Collectors.toList());
    }

    @DoPut("/settings/data-appenders/{name}/start")
    public ResponseEntity settingsDataAppendersNameStartPut(
        @PathVariable String dataAppenderName
    ) {
        // Start, stop and restart go straight to the manager by path name with no check in this
        // handler.
        dataAppenderManager.startDataAppender(dataAppenderName);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/data-appenders/{name}/stop")
    public ResponseEntity settingsDataAppendersNameStopPut(
        @PathVariable String dataAppenderName
    ) {
        dataAppenderManager.stopDataAppender(dataAppenderName);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/data-appenders/{name}/restart")
    public ResponseEntity settingsDataAppendersNameRestartPut(
        @PathVariable String dataAppenderName
    ) {
        dataAppenderManager.restartDataAppender(dataAppenderName);
        return ResponseEntity.noContent();
    }

    @DoPut("/settings/data-appenders/{name}/reload")
    public ResponseEntity settingsDataAppenderNameReloadPost(
        @PathVariable String dataAppenderName
    ) {
        // Reload only happens while the allow-reload setting is on; when it is off the request
        // still returns 204 and nothing is reloaded.
        if (settingService.isAllowReloadDataAppender()) {
            dataAppenderManager.reloadDataAppender(dataAppenderName);
        }
        return ResponseEntity.noContent();
    }
}
