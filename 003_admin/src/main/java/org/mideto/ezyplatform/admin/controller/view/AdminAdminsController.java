/*
 * Serves the admin-panel HTML pages for listing, adding, viewing and editing administrator
 * accounts, reading inbox letters and browsing admin role names. Each handler pulls data from the
 * admin, role, meta, media, user and letter services and fills a builder that the view factory
 * creates for one AdminViewName. Profile and edit pages share newAdminProfileReactive, which
 * registers four named lookups; callers register more lookups, and blockingGet then merges the
 * collected value map into the view variables. Add and edit buttons are switched on from what the
 * caller's AdminRolesProxy reports as accessible. Inbox views go through the event handler manager
 * before they are returned.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.view.Redirect;
import com.tvd12.ezyhttp.server.core.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.service.AdminAdminMetaService;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminLetterService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.admin.validator.AdminAdminsValidator;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.admin.view.AdminViewName;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.rx.RxValueMap;

@Controller
@EzyFeature("admin_management")
@Authenticated
@AllArgsConstructor
public class AdminAdminsController {

    /**
     * All collaborators are final and are set by the Lombok-generated constructor, in field order.
     */
    private final AdminViewFactory viewFactory;
    private final AdminAdminService adminService;
    private final AdminAdminMetaService adminMetaService;
    private final AdminUserService userService;
    private final AdminMediaService mediaService;
    private final AdminAdminRoleService adminRoleService;
    private final AdminLetterService letterService;
    private final AdminAdminsValidator adminsValidator;
    private final AdminEventHandlerManager eventHandlerManager;

    @DoGet("/admin-list")
    public Redirect adminListGet() {
        // Keeps the /admin-list path usable by sending the client to the /admins listing page.
        return Redirect.to("/admins");
    }

    @DoGet("/admins")
    public View adminsGet(
        @AdminRoles AdminRolesProxy adminRoles,
        @RequestParam("keyword") String keyword,
        @RequestParam("userStatus") String adminStatus
    ) {
        // The statuses are used twice: as raw options for the status filter, and lower-cased with
        // Locale.ROOT as extra message keys. For example, ACTIVE is added as active, and
        // Locale.ROOT keeps the casing the same on every server locale.
        List<String> statuses = adminService.getAllAdminStatuses();
        return viewFactory
            .newAdminsViewBuilder(AdminViewName.LIST)
            .addVariable(
                "enableAddNewButton",
                adminRoles.isAccessible("/admins/add")
            )
            .addVariable("adminStatuses", statuses)
            .addVariable("adminSearchKeyword", keyword)
            .addVariable("adminSearchStatus", adminStatus)
            .appendValuesToVariable(
                "additionalMessageKeys",
                EzyLists.newArrayList(
                    statuses,
                    it -> it.toLowerCase(Locale.ROOT)
                )
            )
            .build();
    }

    @DoGet("/admins/add")
    public View adminsAddGet(@AdminId long adminId) {
        // Both values come from the signed-in admin, so the form offers only the roles that this
        // admin may see, together with that admin's minimum role priority.
        return viewFactory
            .newAdminsViewBuilder(AdminViewName.ADD)
            .addVariable(
                "roles",
                adminRoleService.getVisibleAdminRoleNamesByAdminId(adminId)
            )
            .addVariable(
                "minRolePriority",
                adminRoleService.getMinAdminRolePriority(adminId)
            )
            .build();
    }

    @DoGet("/admins/me")
    public View adminsMeGet(
        @AdminId long adminId,
        @AdminRoles AdminRolesProxy adminRoles
    ) {
        // The own-profile page looks the admin up by the session id, so no username check is
        // needed here.
        AdminModel admin = adminService.getAdminById(adminId);
        return newAdminProfileViewBuilder(admin)
            .addVariable(
                "enableEditButton",
                adminRoles.isAccessible("/admins/me/edit")
            )
            .build();
    }

    @DoGet("/admins/{username}")
    public View adminsUsernameGet(
        @PathVariable String username,
        @AdminRoles AdminRolesProxy adminRoles
    ) {
        // The validator turns the path username into the AdminModel that the page shows.
        AdminModel admin = adminsValidator.validateAdminUsername(username);
        return newAdminProfileViewBuilder(admin)
            .addVariable(
                "enableEditButton",
                adminRoles.isAccessible("/admins/{username}/edit")
            )
            .build();
    }

    /**
     * Adds the allowAccessAllMedia lookup to the shared profile lookups and blocks until their
     * values are collected. The raw cast to RxValueMap exposes those values by registered name, so
     * each one becomes a template variable. The builder is returned unbuilt so each caller can add
     * its own enableEditButton flag before build.
     */
    @SuppressWarnings("rawtypes")
    public View.Builder newAdminProfileViewBuilder(AdminModel admin) {
        return newAdminProfileReactive(admin)
            .register(
                "allowAccessAllMedia",
                () -> adminService.isAllowAccessAllMedia(admin.getId())
            )
            .blockingGet(it -> viewFactory
                .newAdminsViewBuilder(AdminViewName.PROFILE)
                .addVariable("selectedAdmin", admin)
                .addVariable(
                    "httpMethods",
                    Arrays.asList("DELETE", "POST", "PUT", "GET")
                )
                .addVariables(((RxValueMap) it).valueMap())
            );
    }

    @DoGet("/admins/me/edit")
    public View adminsMeEditGet(@AdminId long adminId) {
        return adminsEditGet(
            adminId,
            adminService.getAdminById(adminId)
        );
    }

    @DoGet("/admins/{username}/edit")
    public View adminsEditGet(
        @AdminId long adminId,
        @PathVariable String username
    ) {
        AdminModel admin = adminsValidator.validateAdminUsername(username);
        return adminsEditGet(adminId, admin);
    }

    /**
     * byAdminId is the admin viewing the page and admin is the account being edited. roles
     * therefore lists what the viewer may see, while editAdminRoles and minRolePriority are read
     * for the edited account.
     */
    @SuppressWarnings("rawtypes")
    private View adminsEditGet(
        long byAdminId,
        AdminModel admin
    ) {
        // The lambdas below capture this id, which is the edited admin's id and not byAdminId.
        long adminId = admin.getId();
        return newAdminProfileReactive(admin)
            .register(
                "roles",
                () -> adminRoleService.getVisibleAdminRoleNamesByAdminId(
                    byAdminId
                )
            )
            .register(
                "editAdminRoles",
                () -> adminRoleService.getAdminRoleNamesByAdminId(adminId)
            )
            .register(
                "minRolePriority",
                () -> adminRoleService.getMinAdminRolePriority(adminId)
            )
            .blockingGet(it -> viewFactory
                .newAdminsViewBuilder(AdminViewName.EDIT)
                .addVariables(((RxValueMap) it).valueMap())
                .addVariable("editAdmin", admin)
                .build()
            );
    }

    /**
     * Registers avatar and cover media names, job title and description under fixed keys and
     * returns the Multiple unresolved, so callers can register more keys before blockingGet.
     */
    public Reactive.Multiple newAdminProfileReactive(AdminModel admin) {
        long adminId = admin.getId();
        return Reactive.multiple()
            .register(
                "adminAvatarImage",
                () -> mediaService.getMediaNameById(admin.getAvatarImageId())
            )
            .register(
                "adminCoverImage",
                () -> mediaService.getMediaNameById(admin.getCoverImageId())
            )
            .register(
                "adminJobTitle",
                () -> adminMetaService.getJobTitleByAdminId(adminId)
            )
            .register(
                "adminDescription",
                () -> adminMetaService.getDescriptionByAdminId(adminId)
            );
    }

    @DoGet("/admins/inbox")
    public View adminsInboxGet() {
        View view = viewFactory
            .newAdminsViewBuilder(AdminViewName.INBOX)
            .build();
        // Handlers registered for letters_view_decorator receive the built view, and it is
        // returned afterwards so any changes they make reach the response.
        eventHandlerManager.handleEvent("letters_view_decorator", view);
        return view;
    }

    @DoGet("/admins/inbox/{letterId}")
    public View accountIndexMessageGet(
        @AdminId long adminId,
        @PathVariable long letterId
    ) {
        // The letter is marked read for this admin before it is loaded for display.
        letterService.updateAdminLetterByRead(adminId, letterId);
        LetterModel letter = letterService.getAdminLetter(adminId, letterId);
        AdminModel fromAdmin = null;
        long fromAdminId = letter.getFromAdminId();
        // A sender id above zero means a sender admin exists. Otherwise fromAdmin stays null, and
        // the same rule applies to fromUser, so the template can receive either sender, both or
        // neither.
        if (fromAdminId > 0) {
            fromAdmin = adminService.getAdminById(fromAdminId);
        }
        UserModel fromUser = null;
        long fromUserId = letter.getFromUserId();
        if (fromUserId > 0) {
            fromUser = userService.getUserById(fromUserId);
        }
        // Reuses the INBOX view name but swaps in the single-letter template; the parent title and
        // URL point the breadcrumb back to /admins/inbox.
        View view = viewFactory
            .newAdminsViewBuilder(AdminViewName.INBOX)
            .template("admins/inbox-letter")
            .addVariable("letter", letter)
            .addVariable("fromAdmin", fromAdmin)
            .addVariable("fromUser", fromUser)
            .addVariable("currentParentTitle", "admins.inbox.title")
            .addVariable("currentParentURL", "/admins/inbox")
            .addVariable("currentPageTitle", "admins.inbox.letter.title")
            .build();
        // The single-letter page fires letter_view_decorator, which is a different event name from
        // the list page's letters_view_decorator.
        eventHandlerManager.handleEvent("letter_view_decorator", view);
        return view;
    }

    @DoGet("/admins/roles")
    public View adminsRolesGet(
        @AdminRoles AdminRolesProxy adminRoles
    ) {
        // The add button is gated on POST access to the role-name API rather than on a page URI.
        return viewFactory
            .newAdminsViewBuilder(AdminViewName.ROLES)
            .addVariable(
                "enableAddNewButton",
                adminRoles.isAccessible(
                    "/api/v1/admin/role-names/add",
                    "POST"
                )
            )
            .build();
    }

    @DoGet("/admins/roles/{roleName}")
    public View adminRolesRoleNameGet(
        @AdminId long adminId,
        @AdminRoles AdminRolesProxy adminRoles,
        @PathVariable String roleName
    ) {
        // The validator checks the role against the signed-in admin's priority and returns the
        // role model shown on the page.
        AdminRoleNameModel role = adminsValidator
            .validateAdminRolePriority(adminId, roleName);
        // Editing needs both a role name outside UNMODIFIABLE_ROLE_NAMES and PUT access to the
        // role-name API. The constant class is fully qualified because the AdminRoles annotation
        // imported above has the same simple name.
        return viewFactory
            .newAdminsViewBuilder(AdminViewName.ROLE_DETAILS)
            .addVariable("role", role)
            .addVariable(
                "enableEditButton",
                !org.mideto.ezyplatform.constant.AdminRoles
                    .UNMODIFIABLE_ROLE_NAMES.contains(roleName) &&
                    adminRoles.isAccessible(
                        "/api/v1/admin/role-names/{roleNameId}",
                        "PUT"
                    )
            )
            .build();
    }
}
