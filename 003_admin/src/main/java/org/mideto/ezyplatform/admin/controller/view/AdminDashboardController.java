/*
 * Renders the three DevOps dashboard pages, for the web, socket and admin servers, each behind
 * authentication and the devops feature. Each handler asks AdminViewFactory for a dashboard
 * builder of the matching AdminDashboardType. It fills that builder with the raw config file text,
 * the VM options file for that TargetType, whether the configured URL is an SSL domain and the
 * server URL from AdminSettingService. The web and socket handlers first write an admin access
 * token of their own type into the response, so the page arrives with a token alongside the view.
 * The socket page also reports websocket SSL settings and whether the SSL password files hold
 * data.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminAdminTokenControllerService;
import org.mideto.ezyplatform.admin.io.AdminPropertiesFileReader;
import org.mideto.ezyplatform.admin.io.AdminSocketJsonFileSettingsInteractor;
import org.mideto.ezyplatform.admin.io.AdminVmOptionsInteractor;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.view.AdminDashboardType;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.entity.AccessTokenType;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.util.Uris;

import static java.lang.Boolean.FALSE;

@Controller
@EzyFeature("devops")
@Authenticated
@AllArgsConstructor
public class AdminDashboardController {

    private final AdminViewFactory viewFactory;
    private final AdminPropertiesFileReader propertiesFileReader;
    private final AdminSocketJsonFileSettingsInteractor socketFileSettingsInteractor;
    private final AdminVmOptionsInteractor vmOptionsInteractor;
    private final AdminSettingService settingService;
    private final AdminAdminTokenControllerService adminTokenControllerService;
    private final AdminFileSystemManager fileSystemManager;

    /**
     * The token is issued through AdminAdminTokenControllerService before the view is built, so if
     * that call throws, the request ends before any config or VM options file is read.
     */
    @DoGet("/dashboard/web")
    public View dashboardWebGet(
        @AdminId long adminId,
        HttpServletResponse response) {

        adminTokenControllerService.setAdminAccessTokenToResponse(
            response,
            adminId,
            AccessTokenType.WEB_MANAGEMENT_TOKEN.toString(),
            "adminWebManagementAccessToken",
            "adminWebManagementAccessTokenExpiredAt",
            FALSE
        );

        // webDomainAndSslInstalled comes from the public web URL in settings, while serverWebUrl
        // comes from a separate getter, so the two values need not match.
        return viewFactory.newDashboardViewBuilder(
                AdminDashboardType.WEB
            )
            .addVariable(
                "webProperties",
                propertiesFileReader.readWebConfigContent()
            )
            .addVariable(
                "webVmOptions",
                vmOptionsInteractor.readVmOptionsFile(
                    TargetType.WEB
                )
            )
            .addVariable(
                "webDomainAndSslInstalled",
                Uris.isSslDomain(settingService.getWebUrl())
            )
            .addVariable(
                "serverWebUrl",
                settingService.getServerWebUrl()
            )
            .build();
    }

    @DoGet("/dashboard/socket")
    public View dashboardSocketGet(
        HttpServletResponse response,
        @AdminId long adminId) {

        // The parsed properties are used only to read websocket.ssl.enable; the text shown on the
        // page comes from readSocketConfigContent. A missing key defaults to "false", and
        // parseBoolean is true only for "true" in any letter case, so a value like "yes" yields
        // false.
        Properties properties =
            propertiesFileReader.readSocketConfigProperties();

        // This is the same token step as the web page but with SOCKET_TOKEN; it runs after the
        // properties read, so a failed read stops the request before a token is issued.
        adminTokenControllerService.setAdminAccessTokenToResponse(
            response,
            adminId,
            AccessTokenType.SOCKET_TOKEN.toString(),
            "adminSocketAccessToken",
            "adminSocketAccessTokenExpiredAt",
            FALSE
        );

        // socket_auto_reload_ssl_enable defaults to true when the setting is absent. The two
        // password flags check the certificate and keystore password files in the same ssl folder.
        return viewFactory.newDashboardViewBuilder(
                AdminDashboardType.SOCKET
            )
            .addVariable(
                "socketProperties",
                propertiesFileReader.readSocketConfigContent()
            )
            .addVariable(
                "enableWebsocketSsl",
                Boolean.parseBoolean(
                    properties.getProperty(
                        "websocket.ssl.enable",
                        FALSE.toString()
                    )
                )
            )
            .addVariable(
                "allowSslToReloadAutomatically",
                settingService.getBooleanValue(
                    "socket_auto_reload_ssl_enable",
                    true
                )
            )
            .addVariable(
                "sslCertificatePasswordAvailable",
                hasSocketSslPassword("ssl-certificate-password.txt")
            )
            .addVariable(
                "sslKeystorePasswordAvailable",
                hasSocketSslPassword("ssl-keystore-password.txt")
            )
            .addVariable(
                "socketVmOptions",
                vmOptionsInteractor.readVmOptionsFile(
                    TargetType.SOCKET
                )
            )
            .addVariable(
                "serverWebsocketUrl",
                settingService.getServerWebsocketUrl()
            )
            .addVariable(
                "socketConfigJson",
                socketFileSettingsInteractor.readSocketSettings()
            )
            .build();
    }

    /**
     * Resolves socket/settings/ssl/<fileName> under the EzyHome directory through
     * AdminFileSystemManager and reports true only when the result's length() is above zero, so
     * the page learns whether a password is present without its contents being read.
     */
    private boolean hasSocketSslPassword(String fileName) {
        return fileSystemManager.concatWithEzyHome(
            Paths.get("socket", "settings", "ssl", fileName)
        ).length() > 0L;
    }

    /**
     * Unlike the web and socket pages, the admin page issues no access token and takes no admin
     * id.
     */
    @DoGet("/dashboard/admin")
    public View dashboardAdminGet() {
        // additionalMessageKeys gets one entry per AdminStatus constant, lowercased with
        // Locale.ROOT so the result does not depend on the server's default locale; a constant
        // named FOO_BAR would become foo_bar.
        return viewFactory.newDashboardViewBuilder(
                AdminDashboardType.ADMIN
            )
            .addVariable(
                "adminProperties",
                propertiesFileReader.readAdminConfigContent()
            )
            .addVariable(
                "adminVmOptions",
                vmOptionsInteractor.readVmOptionsFile(
                    TargetType.ADMIN
                )
            )
            .addVariable(
                "adminDomainAndSslInstalled",
                Uris.isSslDomain(settingService.getAdminUrl())
            )
            .addVariable(
                "serverAdminUrl",
                settingService.getServerAdminUrl()
            )
            .appendValuesToVariable(
                "additionalMessageKeys",
                EzyLists.newArrayList(AdminStatus.values(), it -> it.toString().toLowerCase(Locale.ROOT))
            )
            .build();
    }
}
