/*
 * Handles the password reset form reached through a link that carries a token. Unlike the other
 * admin views it has no @Authenticated, so it is served without a login. Both GET and POST run
 * AdminResetPasswordValidator over the username, token and expiry. GET renders the form with those
 * values. POST either stores the new password and redirects to login, or redirects back to the
 * same URL with an errors attribute that GET then reads.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.Redirect;
import com.tvd12.ezyhttp.server.core.view.View;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.validator.AdminResetPasswordValidator;
import org.mideto.ezyplatform.util.HttpRequests;
import org.mideto.ezyplatform.validator.DefaultValidator;

@AllArgsConstructor
@Controller
public class AdminResetPasswordController {

    private final AdminAdminService adminService;
    private final AdminResetPasswordValidator resetPasswordValidator;

    @DoGet("/admins/{username}/reset-password")
    public View adminsUsernameResetPasswordGet(
        HttpServletRequest request,
        RequestArguments arguments,
        @PathVariable String username,
        @RequestParam("token") String token,
        @RequestParam("tokenExpiredAt") long tokenExpiredAt
    ) {
        // Only the check matters here; the admin id it returns is ignored on GET.
        resetPasswordValidator.validate(
            username,
            token,
            tokenExpiredAt);
        // View.builder is used directly rather than AdminViewFactory, so the language and errors
        // are set by hand. The language is taken from the request.
        String lang = HttpRequests.getLanguage(request);
        // This is set only by the POST handler's failure redirect, holding for example
        // {password=invalid}. It is absent on a first visit.
        Map<String, Object> errors = arguments.getRedirectionAttribute("errors");
        return View.builder()
            .template("admins/reset-password")
            .addVariable("errors", errors)
            .addVariable("ezyLang", lang)
            .addVariable("resetPasswordAdminUsername", username)
            .addVariable("resetPasswordToken", token)
            .addVariable("resetPasswordTokenExpiredAt", tokenExpiredAt)
            .build();
    }

    @DoPost("/admins/{username}/reset-password")
    public Redirect adminsUsernameResetPasswordPost(
        HttpServletRequest request,
        @PathVariable String username,
        @RequestParam("token") String token,
        @RequestParam("tokenExpiredAt") long tokenExpiredAt,
        @RequestParam("password") String newPassword
    ) {
        // The token is checked again because the POST is a separate request. The id returned by
        // the validator decides whose password changes, so the username in the path is not used
        // directly.
        long adminId = resetPasswordValidator.validate(
            username,
            token,
            tokenExpiredAt);
        // The branch depends only on DefaultValidator.isValidPassword; only a password that passes
        // is saved.
        if (DefaultValidator.isValidPassword(newPassword)) {
            adminService.setNewPassword(adminId, newPassword);
            // The request's language is added to the login URI, so the user lands on the login
            // page in the same language.
            return Redirect.builder()
                .uri(HttpRequests.addLanguageToUri(request, "/login"))
                .build();
        } else {
            // Redirects to the same path and query string, which still carry token and
            // tokenExpiredAt. The GET handler therefore validates them again and renders the form
            // with this errors map.
            return Redirect.builder()
                .uri(request.getRequestURI() + "?" + request.getQueryString())
                .addAttribute(
                    "errors",
                    Collections.singletonMap("password", "invalid")
                )
                .build();
        }
    }
}
