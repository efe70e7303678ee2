/*
 * Serves the admin settings pages: a searchable settings list, the regular admin settings, the
 * website settings and the encryption page. Each handler starts from
 * viewFactory.newSettingsViewBuilder with an AdminViewName and adds variables to it. The list page
 * reads data types and local settings straight from AdminSettingService. The regular and website
 * pages register many named lookups with Reactive.multiple and wait in blockingGet before building
 * the view. The class holds no state beyond its injected services.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.view.View;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.io.AdminPropertiesFileReader;
import org.mideto.ezyplatform.admin.mail.AdminNewPlatformMailScheduler;
import org.mideto.ezyplatform.admin.manager.AdminDataAppenderManager;
import org.mideto.ezyplatform.admin.service.AdminLanguageService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.admin.view.AdminViewName;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.constant.EnvironmentType;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.rx.RxValueMap;
import org.mideto.ezyplatform.util.StringConverters;

@EzyFeature("settings_management")
@Authenticated
@AllArgsConstructor
@Controller
public class AdminSettingsController {
    /**
     * These are injected through the Lombok constructor. newPlatformMailScheduler,
     * propertiesFileReader, dataAppenderManager, adminLanguageService and mediaService are used
     * only by the regular settings page.
     */
    private final AdminNewPlatformMailScheduler newPlatformMailScheduler;
    private final AdminPropertiesFileReader propertiesFileReader;
    private final AdminDataAppenderManager dataAppenderManager;
    private final AdminViewFactory viewFactory;
    private final AdminLanguageService adminLanguageService;
    private final AdminMediaService mediaService;
    private final AdminSettingService settingService;

    /**
     * Renders the settings list. keyword and dataType are only echoed back as settingSearchKeyword
     * and settingSearchDataType so the template can prefill its search form; no filtering happens
     * in this method.
     */
    @DoGet("/settings")
    public View settingsGet(
        @AdminRoles AdminRolesProxy adminRoles,
        @RequestParam("keyword") String keyword,
        @RequestParam("dataType") DataType dataType
    ) {
        // Fetched once and used twice: as the dataTypes list and, lowercased, as extra message
        // keys.
        List<String> dataTypes = settingService.getAllDataTypes();
        return viewFactory.newSettingsViewBuilder(AdminViewName.LIST)
            .addVariable(
                "enableAddNewButton",
                adminRoles.isAccessible(
                    "/api/v1/settings/add",
                    HttpMethod.POST
                )
            )
            .addVariable(
                "localSettingsText",
                toPropertiesText(settingService.getLocalSettings())
            )
            .addVariable("dataTypes", dataTypes)
            .addVariable("settingSearchKeyword", keyword)
            .addVariable("settingSearchDataType", dataType)
            .appendValuesToVariable(
                "additionalMessageKeys",
                EzyLists.newArrayList(dataTypes, it -> it.toLowerCase(Locale.ROOT))
            )
            .build();
    }

    /**
     * Joins the entries as key=value, one per line, sorted by each key's string form so the text
     * does not depend on map iteration order. For example, {b=2, a=1} gives a=1, then b=2 on the
     * next line, with no trailing newline. An empty map gives an empty string.
     */
    private String toPropertiesText(Map<Object, Object> properties) {
        return properties.entrySet().stream()
            .sorted(Comparator.comparing(a -> a.getKey().toString()))
            .map(it -> it.getKey() + "=" + it.getValue())
            .collect(Collectors.joining("\n"));
    }

    /**
     * Builds the regular admin settings page from many separately looked-up values. The values are
     * gathered under names that become view variables, and two fixed variables are added
     * afterwards.
     */
    @DoGet("/settings/regular")
    public View settingsRegularGet() {
        // Read once before the chain so that the serverIp and serverName lookups share one
        // Properties object instead of each reading the file.
        Properties serverProperties = propertiesFileReader.readServerProperties();
        // Each register call pairs a variable name with a supplier. registerRx instead takes the
        // value already returned by getAdminLoginSettings, which is called while the chain is
        // being built. blockingGet passes the collected results to the lambda, which casts them to
        // RxValueMap and adds its value map before dataAppenderManager and environmentTypes. The
        // default language code goes through trimOrNull before the language lookup. appLogo chains
        // two services: first the logo id from settings, then that media's name.
        return Reactive.multiple()
            .register(
                "regularSettings",
                settingService::getRegularSettings
            )
            .register(
                "adminDefaultLanguage",
                () -> adminLanguageService.getLanguage(StringConverters.trimOrNull(adminLanguageService.getDefaultLanguageCode()))
            )
            .register(
                "environmentType",
                settingService::getEnvironmentType
            )
            .register(
                "serverIp",
                () -> serverProperties.getProperty("server.ip")
            )
            .register(
                "serverName",
                () -> serverProperties.getProperty("server.name")
            )
            .register(
                "appLogo",
                () -> mediaService.getMediaNameById(
                    settingService.getAppLogoId()
                )
            )
            .register(
                "maxUploadFileSizeText",
                settingService::getAdminMaxUploadFileSizeText
            )
            .register(
                "maxUploadImageFileSizeText",
                settingService::getAdminMaxUploadImageFileSizeText
            )
            .register(
                "allowReduceMediaFileSize",
                settingService::isAllowReduceMediaFileSize
            )
            .register(
                "allowKeepingReplacedMedia",
                settingService::isAllowKeepingReplacedMedia
            )
            .register(
                "allowPermanentlyDeleteMedia",
                settingService::isAllowPermanentlyDeleteMedia
            )
            .register(
                "maxReducedImageFileSizeText",
                settingService::getMaxReducedImageFileSizeText
            )
            .register(
                "maxDiskUsagePercentage",
                settingService::getMaxDiskUsagePercentage
            )
            .register(
                "keepOriginalSizeImageFile",
                settingService::isKeepOriginalSizeImageFile
            )
            .register(
                "acceptedMediaMimeTypes",
                settingService::getAcceptedMediaMimeTypes
            )
            .register(
                "adminAutoPassManagementUris",
                settingService::getAutoPassManagementUris
            )
            .register(
                "additionalPublicMediaStatuses",
                settingService::getAdminAdditionalPublicMediaStatuses
            )
            .register(
                "newPlatformMailScheduleType",
                newPlatformMailScheduler::getScheduleType
            )
            .registerRx(
                "adminLoginSettings",
                settingService.getAdminLoginSettings()
            )
            .register(
                "adminTokenExpiredTimeInDay",
                settingService::getAdminTokenExpiredTimeInDay
            )
            .register(
                "dateFormat",
                settingService::getAdminDateFormat
            )
            .register(
                "timeFormat",
                settingService::getAdminTimeFormat
            )
            .register(
                "dateTimeFormat",
                settingService::getAdminDateTimeFormat
            )
            .register(
                "dateMinuteFormat",
                settingService::getAdminDateMinuteFormat
            )
            .register(
                "allowReloadDataAppender",
                settingService::isAllowReloadDataAppender
            )
            .register(
                "adminSsoAllowedOriginsText",
                settingService::getAdminSsoAllowedOriginsText
            )
            .register(
                "adminAccessTokenHttpOnly",
                settingService::isAdminAccessTokenHttpOnly
            )
            .blockingGet(it -> viewFactory.newSettingsViewBuilder(AdminViewName.REGULAR)
                .addVariables(((RxValueMap) it).valueMap())
                .addVariable("dataAppenderManager", dataAppenderManager)
                .addVariable("environmentTypes", EnvironmentType.values())
                .build()
            );
    }

    /**
     * Follows the same pattern as the regular page but for the public website. Several names, such
     * as maxUploadFileSizeText, dateFormat and additionalPublicMediaStatuses, match the regular
     * page's, while their values come from the web-specific getters.
     */
    @DoGet("/settings/website")
    public View settingsWebsiteGet() {
        // The first four values are text settings read by fixed keys through getTextValue; the
        // rest come from dedicated getters on the setting service.
        return Reactive.multiple()
            .register(
                "websiteName",
                () -> settingService.getTextValue("web_site_name")
            )
            .register(
                "websiteTitle",
                () -> settingService.getTextValue("web_site_title")
            )
            .register(
                "pageTitleSeparator",
                () -> settingService.getTextValue("web_page_title_separator")
            )
            .register(
                "websiteTagLine",
                () -> settingService.getTextValue("web_site_tagline")
            )
            .register(
                "maxUploadFileSizeText",
                settingService::getWebMaxUploadFileSizeText
            )
            .register(
                "maxUploadImageFileSizeText",
                settingService::getWebMaxUploadImageFileSizeText
            )
            .register(
                "acceptedMediaMimeTypes",
                settingService::getWebAcceptedMediaMimeTypes
            )
            .register(
                "webAllowReplaceMedia",
                settingService::isWebAllowReplaceMedia
            )
            .register(
                "webAllowReduceMediaFileSize",
                settingService::isWebAllowReduceMediaFileSize
            )
            .register(
                "webAllowKeepingReplacedMedia",
                settingService::isWebAllowKeepingReplacedMedia
            )
            .register(
                "webAllowPermanentlyDeleteMedia",
                settingService::isWebAllowPermanentlyDeleteMedia
            )
            .register(
                "allowUserUpdateMediaPaymentRequired",
                settingService::isAllowUserUpdateMediaPaymentRequired
            )
            .register(
                "webAutoPassManagementUris",
                settingService::getWebAutoPassManagementUris
            )
            .register(
                "additionalPublicMediaStatuses",
                settingService::getWebAdditionalPublicMediaStatuses
            )
            .register(
                "userTokenExpiredTimeInDay",
                settingService::getUserTokenExpiredTimeInDay
            )
            .register(
                "dateFormat",
                settingService::getWebDateFormat
            )
            .register(
                "timeFormat",
                settingService::getWebTimeFormat
            )
            .register(
                "dateTimeFormat",
                settingService::getWebDateTimeFormat
            )
            .register(
                "dateMinuteFormat",
                settingService::getWebDateMinuteFormat
            )
            .register(
                "userAccessTokenHttpOnly",
                settingService::isUserAccessTokenHttpOnly
            )
            .blockingGet(it -> viewFactory.newSettingsViewBuilder(AdminViewName.WEBSITE)
                .addVariables(((RxValueMap) it).valueMap())
                .build()
            );
    }

    /**
     * Only what the factory supplies for the ENCRYPTION view is set; nothing is added here.
     */
    @DoGet("/settings/encryption")
    public View settingsEncryptionGet() {
        return viewFactory.newSettingsViewBuilder(AdminViewName.ENCRYPTION).build();
    }
}
