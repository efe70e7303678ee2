/*
 * Sends notification emails to admins through the mail service proxy, each built as a mail model
 * with a template name, template parameters and a literal title and HTML body. Every link in these
 * mails is built from the admin URL read from the settings service when the mail is sent. The
 * password, roles and profile notices all go through one private method and differ only in the
 * word placed in the body. The profile and reset-password mails first look up the acting admin by
 * id and send nothing if that admin is not found. The new platform version notice goes to a capped
 * number of active super admins.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.model.AdminMailModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.util.Uris;

@SuppressWarnings("MissingJavadocType")
@Service
@AllArgsConstructor
public class AdminSpecificMailService {

    /**
     * Resolves the acting admin's id to the name and username shown in update and reset mails.
     */
    private final AdminAdminService adminService;
    /**
     * Supplies the admin URL, web URL and site name when each mail is built, so setting changes
     * show up in the next mail sent.
     */
    private final AdminSettingService settingService;
    private final AdminMailServiceProxy mailServiceProxy;

    /**
     * No admin lookup happens here, so this mail is always handed to the proxy. The recipient's
     * name appears in both the title and the greeting.
     */
    public void sendAddNewAdminMail(String newAdminEmail, String newAdminName) {
        String adminUrl = settingService.getAdminUrl();
        // The profile link is "admins/me" under the admin URL, so it opens whichever admin is
        // signed in rather than a fixed account.
        String profileUrl = Uris.resolveUrl(adminUrl, "admins/me");
        mailServiceProxy.send(
            AdminMailModel.builder()
                .to(newAdminEmail)
                .templateName("admin_new_admin")
                .parameter("adminUrl", adminUrl)
                .parameter("profileUrl", profileUrl)
                .title("Welcome, new admin " + newAdminName + "!")
                .content(
                    "Hi " + newAdminName + ",<br/><br/>" +
                        "You have become an admin of " + adminUrl + ". " +
                        "Please access <a href=\"" + profileUrl + "\" target=\"_blank\">your profile</a> to review."
                )
                .build()
        );
    }

    /**
     * Send update admin password mail.
     * @param updateByAdminId the updateByAdminId.
     * @param updatedAdminEmail the updatedAdminEmail.
     * @param updatedAdminName the updatedAdminName.
     */
    public void sendUpdateAdminPasswordMail(
        long updateByAdminId,
        String updatedAdminEmail,
        String updatedAdminName
    ) {
        // Passes "password" so that the shared body reads "Your password has been updated by admin
        // (...)".
        sendUpdateAdminProfileMail(
            "password",
            updateByAdminId,
            updatedAdminEmail,
            updatedAdminName
        );
    }

    /**
     * Send update admin roles mail.
     * @param updateByAdminId the updateByAdminId.
     * @param updatedAdminEmail the updatedAdminEmail.
     * @param updatedAdminName the updatedAdminName.
     */
    public void sendUpdateAdminRoles(
        long updateByAdminId,
        String updatedAdminEmail,
        String updatedAdminName
    ) {
        // Passes "roles" so that the shared body reads "Your roles has been updated by admin
        // (...)".
        sendUpdateAdminProfileMail(
            "roles",
            updateByAdminId,
            updatedAdminEmail,
            updatedAdminName
        );
    }

    /**
     * Public entry for general profile edits, which passes "profile" to the private overload of
     * the same name.
     */
    public void sendUpdateAdminProfileMail(
        long updateByAdminId,
        String updatedAdminEmail,
        String updatedAdminName
    ) {
        sendUpdateAdminProfileMail(
            "profile",
            updateByAdminId,
            updatedAdminEmail,
            updatedAdminName
        );
    }

    /**
     * profileType appears only in the body text. The template parameters and the title are the
     * same for all three public callers.
     */
    private void sendUpdateAdminProfileMail(
        String profileType,
        long updateByAdminId,
        String updatedAdminEmail,
        String updatedAdminName
    ) {
        // The admin id is resolved before any setting is read or any mail is built. If the lookup
        // returns null, the method returns without sending anything.
        AdminNameModel updateBy = adminService.getAdminNameById(updateByAdminId);
        if (updateBy == null) {
            return;
        }
        // The URL is read again on each call, with nothing cached between mails.
        String adminUrl = settingService.getAdminUrl();
        String profileUrl = Uris.resolveUrl(adminUrl, "admins/me");
        mailServiceProxy.send(
            AdminMailModel.builder()
                .to(updatedAdminEmail)
                .templateName("admin_update_profile")
                .parameter("updateByAdminName", updateBy.getName())
                .parameter("updateByAdminUsername", updateBy.getUsername())
                .parameter("adminUrl", adminUrl)
                .parameter("profileUrl", profileUrl)
                .title("Your profile has been updated!")
                .content(
                    "Hi " + updatedAdminName + ",<br/><br/>" +
                        "Your " + profileType + " has been updated by admin (" + updateBy.getName() + "). " +
                        "Please access <a href=\"" + profileUrl + "\" target=\"_blank\">Your profile</a> to review.<br/> " +
                        "If you suspect that this is an anomaly, please contact the super admin."
                )
                .build()
        );
    }

    /**
     * Send reset admin password mail.
     *
     * @param requestByAdminId   the requestByAdminId.
     * @param toAdminEmail       the toAdminEmail.
     * @param toAdminUsername    the toAdminUsername.
     * @param toAdminName        the toAdminName.
     * @param resetPasswordToken the resetPasswordToken.
     * @param tokenExpiredAt     the tokenExpiredAt.
     */
    public void sendResetAdminPasswordMail(
        long requestByAdminId,
        String toAdminEmail,
        String toAdminUsername,
        String toAdminName,
        String resetPasswordToken,
        long tokenExpiredAt
    ) {
        AdminNameModel requestBy = adminService.getAdminNameById(requestByAdminId);
        if (requestBy == null) {
            return;
        }
        String adminUrl = settingService.getAdminUrl();
        // Builds the reset link by appending the token and its expiry time to the target admin's
        // path. For example, username "bob", token "t1" and expiry 1000 give
        // "admins/bob/reset-password?token=t1&tokenExpiredAt=1000" under the admin URL. The parts
        // are joined by plain concatenation, with no encoding step shown.
        String resetPasswordUrl = Uris.resolveUrl(
            adminUrl,
            "admins/" + toAdminUsername + "/reset-password?token="
                + resetPasswordToken + "&tokenExpiredAt=" + tokenExpiredAt
        );
        // As with the update mail, this point is reached only when the requesting admin was found.
        mailServiceProxy.send(
            AdminMailModel.builder()
                .to(toAdminEmail)
                .templateName("admin_reset_password")
                .parameter("requestByAdminName", requestBy.getName())
                .parameter("requestByAdminUsername", requestBy.getUsername())
                .parameter("adminUrl", adminUrl)
                .parameter("resetPasswordUrl", resetPasswordUrl)
                .title("Reset your password")
                .content(
                    "Hi " + toAdminName + ",<br/><br/>" +
                        "Your password is required to be reset by admin (" + requestBy.getName() + "). " +
                        "Please access <a href=\"" + resetPasswordUrl + "\" target=\"_blank\">this link</a> to reset." +
                        "<br/> If you suspect that this is an anomaly, please contact the super admin."
                )
                .build()
        );
    }

    /**
     * Caps the super-admin query, so at most this many receivers are asked for when a new version
     * is announced.
     */
    private static final int NEW_PLATFORM_RECEIVERS = 3;

    /**
     * Send new platform version mail.
     *
     * @param platformVersion the platformVersion.
     */
    public void sendNewPlatformVersionMail(String platformVersion) {
        // Returns the list that is iterated below. If it is empty, no mail is sent.
        List<AdminModel> superAdmins = adminService.getActiveSuperAdmins(
            NEW_PLATFORM_RECEIVERS
        );
        // Sends one separate mail per super admin, each with a personalised greeting and adminName
        // parameter, rather than one mail with many recipients.
        for (AdminModel superAdmin : superAdmins) {
            sendNewPlatformVersionMail(platformVersion, superAdmin);
        }
    }

    /**
     * Reads the web URL, admin URL and site name afresh for each receiver. The site name is used
     * both as a template parameter and inside the bracketed subject prefix.
     */
    private void sendNewPlatformVersionMail(String platformVersion, AdminModel receiver) {
        String webUrl = settingService.getWebUrl();
        String adminUrl = settingService.getAdminUrl();
        // The update page is the "ezyplatform" path under the admin URL. The link text in the body
        // is the URL itself.
        String updatePlatformUrl = Uris.resolveUrl(adminUrl, "ezyplatform");
        String siteName = settingService.getWebSiteName();
        mailServiceProxy.send(
            AdminMailModel.builder()
                .to(receiver.getEmail())
                .templateName("admin_new_platform_version")
                .parameter("platformVersion", platformVersion)
                .parameter("webUrl", webUrl)
                .parameter("adminUrl", adminUrl)
                .parameter("updatePlatformUrl", updatePlatformUrl)
                .parameter("siteName", siteName)
                .parameter("adminName", receiver.getName())
                .title("[" + siteName + "] EzyPlatform " + platformVersion + " is available. Please update!")
                .content(
                    "Hi " + receiver.getName() + ",<br/><br/>" +
                        "Please update your site at " + webUrl + " to EzyPlatform " + platformVersion + "." +
                        "<br/><br/>" +
                        "Updating is easy and only takes a few moments:" +
                        "<br/>" +
                        "<a href=\"" + updatePlatformUrl + "\" target=\"_blank\">" + updatePlatformUrl + "</a>" +
                        "<br/><br/>" +
                        "Keeping your site updated is important for security. " +
                        "It also makes the internet a safer place for you and your users." +
                        "<br/><br/>" +
                        "The Example Team!"
                )
                .build()
        );
    }
}
