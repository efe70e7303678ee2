/*
 * Runs admin sign-in: the login form, single sign-on hand-off to a web frontend, the two-factor
 * waiting page, two-factor cancel and logout. A pending callback travels between requests as a
 * redirection attribute read by the GET handlers, and as a short-lived adminSSOCallbackUrl cookie
 * that the login form sets and POST /login reads back. A fresh login and an existing valid token
 * both end in toRedirect, which writes the access-token cookies and deletes the callback cookie.
 * Absolute callbacks get shared cookies whose domain comes from the allowed-origins setting, and
 * hosts not listed there get a 403. AdminAuthenticationException thrown from these handlers
 * becomes a redirect to /login that carries the errors.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.RequestCookie;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.annotation.TryCatch;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.Redirect;
import com.tvd12.ezyhttp.server.core.view.View;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminLoginResponseDecorators;
import org.mideto.ezyplatform.admin.controller.service.AdminAdminTokenControllerService;
import org.mideto.ezyplatform.admin.exception.AdminAuthenticationException;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminAuthenticationValidator;
import org.mideto.ezyplatform.admin.view.AdminViews;
import org.mideto.ezyplatform.annotation.AdminAccessToken;
import org.mideto.ezyplatform.entity.AccessTokenStatus;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.util.HttpRequests;

/**
 * Extending EzyLoggable supplies the logger used by the SSO and exception handlers.
 */
@AllArgsConstructor
@Controller
public class AdminAuthenticationController extends EzyLoggable {

    private final AdminAdminService adminService;
    private final AdminSettingService settingService;
    private final AdminAdminTokenControllerService adminTokenControllerService;
    private final AdminAuthenticationValidator authenticationValidator;

    @DoGet("/sso-web")
    public Redirect ssoWebGet(@RequestParam("callbackUrl") String callbackUrl) {
        // When webUrl is blank the given callbackUrl is dropped and the blank value is passed on.
        // Otherwise the path is appended, so webUrl W with callbackUrl /dashboard gives
        // W/dashboard, which /sso-login then reads as a redirection attribute.
        String webUrl = settingService.getWebUrl();
        String webCallbackUrl = webUrl;
        if (EzyStrings.isNotBlank(webUrl)) {
            webCallbackUrl = webUrl + callbackUrl;
        }
        return Redirect.builder()
            .uri("/sso-login")
            .addAttribute("ssoCallbackUrl", webCallbackUrl)
            .build();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @DoGet("/sso-login")
    public Object ssoLoginGet(
        HttpServletRequest request,
        RequestArguments arguments
    ) {
        String callbackUrl = arguments.getRedirectionAttribute(
            "ssoCallbackUrl",
            ""
        );
        // The local adminAccessToken cookie is preferred; sharedAdminAccessToken, which toRedirect
        // sets for absolute callbacks, is only a fallback.
        String accessToken = arguments.getCookieValue("adminAccessToken");
        if (EzyStrings.isBlank(accessToken)) {
            accessToken = arguments.getCookieValue("sharedAdminAccessToken");
        }
        if (EzyStrings.isBlank(accessToken)) {
            return doLoginGet(request, arguments, callbackUrl);
        }
        // Any failure here falls back to the login form after logging. That includes an unknown
        // token, a malformed callback URL, or the 403 that getCookieDomain throws for a host that
        // is not listed.
        try {
            AdminAccessTokenModel accessTokenModel =
                adminService.getAdminAccessTokenOrThrowByAccessToken(
                    accessToken
                );
            return toRedirect(request, accessTokenModel, callbackUrl);
        } catch (Exception e) {
            logger.info("sso login validate access token failed", e);
            return doLoginGet(request, arguments, callbackUrl);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @DoGet("/login")
    public View loginGet(
        HttpServletRequest request,
        RequestArguments arguments
    ) {
        // Plain /login reads the callbackUri attribute, not ssoCallbackUrl, and then shares the
        // same form logic.
        String callbackUri = arguments.getRedirectionAttribute(
            "callbackUri",
            ""
        );
        return doLoginGet(request, arguments, callbackUri);
    }

    @SuppressWarnings("unchecked")
    protected View doLoginGet(
        HttpServletRequest request,
        RequestArguments arguments,
        String ssoCallbackUrl
    ) {
        String lang = HttpRequests.getLanguage(request);
        // errors is the redirection attribute set by handle() after a failed login, and it is null
        // on a first visit.
        Map<String, Object> errors = arguments
            .getRedirectionAttribute(
                "errors"
            );
        // The builder may already hold the callback cookie. fillUsername and fillPassword are
        // copied from query parameters into the form.
        View.Builder builder = createViewBuilder(ssoCallbackUrl);
        return builder
            .template("authen/login")
            .addVariable("errors", errors)
            .addVariable("ezyLang", lang)
            .addVariable("fillUsername", arguments.getParameter("fillUsername"))
            .addVariable("fillPassword", arguments.getParameter("fillPassword"))
            .build();
    }

    @SuppressWarnings("rawtypes")
    private static View.Builder createViewBuilder(String ssoCallbackUrl) {
        // A /not-found callback is replaced with / so that logging in does not lead back to the
        // not-found page. A blank callback adds no cookie, which leaves any earlier cookie in
        // place.
        boolean istNotFoundUri = Objects.equals(ssoCallbackUrl, "/not-found");
        String actualCallbackUrl = istNotFoundUri ? "/" : ssoCallbackUrl;
        View.Builder builder = View.builder();
        if (EzyStrings.isNotBlank(actualCallbackUrl)) {
            Cookie callbackUrlCookie = new Cookie(
                "adminSSOCallbackUrl",
                actualCallbackUrl
            );
            callbackUrlCookie.setPath("/");
            // The cookie lives 300 seconds with path /, so POST /login can read it for five
            // minutes after the form is shown.
            callbackUrlCookie.setMaxAge(300);
            builder.addCookie(callbackUrlCookie);
        }
        return builder;
    }

    @DoPost("/login")
    public Redirect doPost(
        HttpServletRequest request,
        @RequestParam("username") String username,
        @RequestParam("password") String password,
        @RequestCookie("adminSSOCallbackUrl") String ssoCallbackUrl
    ) throws Exception {
        // The access token comes from getOrCreateAccessTokenByAdminId for the validated admin, and
        // the callback cookie set by the form decides where toRedirect sends the client.
        AdminModel admin = authenticationValidator.validate(username, password);
        AdminAccessTokenModel accessToken =
            adminService.getOrCreateAccessTokenByAdminId(admin.getId());
        return toRedirect(request, accessToken, ssoCallbackUrl);
    }

    @DoGet("/2fa")
    public Object twoFactorGet(
        HttpServletRequest request,
        RequestArguments arguments,
        @AdminAccessToken String accessToken
    ) {
        // With no token there is nothing to verify, so the client is sent straight to login.
        if (EzyStrings.isBlank(accessToken)) {
            return AdminViews.redirectToLogin(request, false);
        }
        AdminAccessTokenModel accessTokenModel =
            adminService.getAdminAccessTokenOrThrowByAccessToken(accessToken);
        // Only a token in WAITING_2FA status sees the page; any other status is redirected to the
        // language-prefixed root.
        if (!AccessTokenStatus.WAITING_2FA.equalsValue(
            accessTokenModel.getStatus())
        ) {
            return Redirect.to(HttpRequests.addLanguageToUri(request, "/"));
        }
        Map<String, Object> errors = arguments
            .getRedirectionAttribute(
                "errors"
            );
        return View.builder()
            .template("authen/2fa")
            .addVariable("errors", errors)
            .addVariable("ezyLang", HttpRequests.getLanguage(request))
            .addVariable("twoFactorAdminId", accessTokenModel.getAdminId())
            .build();
    }

    @DoPost("/2fa/cancel")
    public Redirect twoFactorCancelPost(
        HttpServletRequest request,
        HttpServletResponse response,
        @AdminAccessToken String accessToken
    ) {
        // The pending 2FA token is deleted on the server only when one was sent; the cookies are
        // emptied in every case.
        if (EzyStrings.isNotBlank(accessToken)) {
            adminService.deleteWaiting2FaAccessToken(accessToken);
        }
        // clear all empty access token to response
        adminTokenControllerService.setAllEmptyAdminAccessTokensToResponse(response);
        return AdminViews.redirectToLogin(request, false);
    }

    @Authenticated
    @DoPost("/logout")
    public Redirect logoutPost(
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        // clear all empty access token to response
        adminTokenControllerService.setAllEmptyAdminAccessTokensToResponse(response);
        return AdminViews.redirectToLogin(request, false);
    }

    /**
     * Picks one of three cases. A blank callback gets local cookies and a language-prefixed /2fa
     * or / depending on whether the token is WAITING_2FA. An http or https callback gets shared
     * cookies with an allowed domain. Any other callback, such as a relative path, gets local
     * cookies and is used unchanged as the target.
     */
    private Redirect toRedirect(
        HttpServletRequest request,
        AdminAccessTokenModel accessToken,
        String ssoCallbackUrl
    ) throws Exception {
        String uri;
        Cookie tokenCookie = null;
        Cookie tokenCookieExpiredAt = null;
        if (EzyStrings.isBlank(ssoCallbackUrl)) {
            String tokenStatus = accessToken.getStatus();
            String uriPrefix = AccessTokenStatus.WAITING_2FA.equalsValue(
                tokenStatus
            ) ? "/2fa" : "/";
            uri = HttpRequests.addLanguageToUri(request, uriPrefix);
        } else if (ssoCallbackUrl.startsWith("http://") ||
            ssoCallbackUrl.startsWith("https://")) {
            // The domain is resolved before any cookie is built, so a disallowed host throws
            // before a shared cookie exists.
            String cookieDomain = getCookieDomain(ssoCallbackUrl);
            tokenCookie = AdminLoginResponseDecorators
                .newAccessTokenCookie("sharedAdminAccessToken", accessToken);
            tokenCookieExpiredAt = AdminLoginResponseDecorators
                .newAccessTokenExpiredAtCookie(
                    "sharedAdminAccessTokenExpiredAt",
                    accessToken
                );
            tokenCookie.setDomain(cookieDomain);
            tokenCookieExpiredAt.setDomain(cookieDomain);
            uri = ssoCallbackUrl;
        } else {
            uri = ssoCallbackUrl;
        }

        // Both null checks give the blank and relative cases the adminAccessToken and
        // adminAccessTokenExpiredAt cookies, which have no explicit domain.
        if (tokenCookie == null) {
            tokenCookie =
                AdminLoginResponseDecorators.newAccessTokenCookie(
                    "adminAccessToken",
                    accessToken
                );
        }

        if (tokenCookieExpiredAt == null) {
            tokenCookieExpiredAt =
                AdminLoginResponseDecorators.newAccessTokenExpiredAtCookie(
                    "adminAccessTokenExpiredAt",
                    accessToken
                );
        }

        // The one HttpOnly setting applies to both token cookies, whichever names they carry.
        boolean httpOnly = settingService.isAdminAccessTokenHttpOnly();
        tokenCookie.setHttpOnly(httpOnly);
        tokenCookieExpiredAt.setHttpOnly(httpOnly);

        // delete callback url cookie
        Cookie callbackUrlCookie = new Cookie("adminSSOCallbackUrl", "");
        // Path / matches the path the cookie was set with in createViewBuilder, and max age 0
        // makes the browser drop it.
        callbackUrlCookie.setPath("/");
        callbackUrlCookie.setMaxAge(0);

        return Redirect.builder()
            .uri(uri)
            .addCookie(tokenCookie)
            .addCookie(tokenCookieExpiredAt)
            .addCookie(callbackUrlCookie)
            .build();
    }

    private String getCookieDomain(String ssoCallbackUrl)
        throws MalformedURLException {
        URL callbackUrl = new URL(ssoCallbackUrl);
        String callbackHost = callbackUrl.getHost();
        Map<String, String> originByCookieDomain = settingService
            .getAdminSsoAllowedOrigins();
        String cookieDomain = originByCookieDomain.get(callbackHost);
        if (EzyStrings.isBlank(cookieDomain)) {
            throw new HttpForbiddenException(
                Collections.singletonMap(
                    "origin",
                    "nowAllowed"
                )
            );
        }
        return cookieDomain;
    }

    /**
     * Logs only the message, then sends the client back to the language-prefixed /login with the
     * exception's errors, which doLoginGet reads as the errors attribute.
     */
    @TryCatch(AdminAuthenticationException.class)
    public Redirect handle(
        HttpServletRequest request,
        AdminAuthenticationException exception
    ) {
        logger.info("{}", exception.getMessage());
        return Redirect.builder()
            .uri(HttpRequests.addLanguageToUri(request, "/login"))
            .addAttribute("errors", exception.getErrors())
            .build();
    }
}
