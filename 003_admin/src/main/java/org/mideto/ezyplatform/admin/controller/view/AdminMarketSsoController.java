/*
 * Handles the browser side of market single sign-on, without @Authenticated. The ticket route
 * validates a ticket, stores it in the marketSsoTicket cookie and starts the SSO redirect with
 * /market/sso-ticket-callback as the callback URI. The market then calls /market/sso-callback,
 * which checks the platform key, nonce and callback URI against values held in cookies. If a
 * ticket cookie is present and the callback is the ticket path, the ticket is removed from
 * AdminMarketSsoTicketManager and the browser goes to the ticket's own callback URL. Otherwise the
 * token is stored in cookies and the browser goes to the callback URI.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestCookie;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.view.Redirect;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminMarketSsoControllerService;
import org.mideto.ezyplatform.admin.data.MarketSsoTicket;
import org.mideto.ezyplatform.admin.manager.AdminMarketSsoTicketManager;
import org.mideto.ezyplatform.admin.validator.AdminMarketProxyValidator;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.util.HttpResponses;
import org.mideto.ezyplatform.util.Uris;

@Controller
@AllArgsConstructor
public class AdminMarketSsoController {

    private final AdminMarketSsoTicketManager marketSsoTicketManager;
    private final AdminMarketSsoControllerService marketSsoControllerService;
    private final AdminMarketProxyValidator adminMarketProxyValidator;

    // Starts the market SSO flow for a validated ticket; the ticket is kept in a cookie
    // and redeemed on the ticket callback path.
    @DoGet("/market/sso-tickets/{ticket}")
    public Redirect marketSsoTicketsTicketGet(@PathVariable String ticket) throws Exception {
        // validateSsoTicket returns the MarketSsoTicket for the path value; its market URL decides
        // where the SSO redirect goes, and CommonConstants.NULL_STRING is passed in place of a
        // plugin name.
        MarketSsoTicket marketSsoTicket = adminMarketProxyValidator.validateSsoTicket(ticket);
        return marketSsoControllerService.newSsoRedirectBuilder(
                marketSsoTicket.getMarketUrl(),
                "/market/sso-ticket-callback",
                CommonConstants.NULL_STRING
            )
            .addCookie(
                marketSsoControllerService.newSsoCookie(
                    "marketSsoTicket",
                    marketSsoTicket.getTicket()
                )
            )
            .build();
    }

    // Browser callback for the market SSO flow.
    // The platform key, nonce and callback URI are validated against the values kept in cookies.
    @DoGet("/market/sso-callback")
    public Redirect marketSsoCallbackGet(
        @RequestCookie("marketSsoNonce") String nonceCookieValue,
        @RequestCookie("marketSsoCallbackUri") String callbackUriCookieValue,
        @RequestCookie("marketSsoUrl") String marketUrlCookieValue,
        @RequestCookie("marketSsoTicket") String ticketCookieValue,
        @RequestParam("platformKey") String platformKey,
        @RequestParam("nonce") String nonce,
        @RequestParam("callbackUri") String callbackUri,
        @RequestParam("buyProjectName") String buyPluginName,
        @RequestParam("marketAccessToken") String marketAccessToken,
        @RequestParam("marketAccessTokenExpiredAt") long marketAccessTokenExpiredAt
    ) throws Exception {

        // The market URL cookie is URL-decoded as UTF-8 before use. A blank cookie gives null,
        // which is what the platform key check receives, and no ssoMarketUrl attribute is added
        // later.
        String marketUrl = EzyStrings.isBlank(marketUrlCookieValue)
            ? null
            : URLDecoder.decode(
                marketUrlCookieValue,
                StandardCharsets.UTF_8.toString()
            );
        adminMarketProxyValidator.validateSsoPlatformKey(marketUrl, platformKey);
        // The checks run in order: platform key, nonce, then callback URI. Nothing after them,
        // including any cookie change, runs unless each call returns normally.
        adminMarketProxyValidator.validateSsoNonce(nonce, nonceCookieValue);

        // The callback URI is checked against the one kept in the cookie.
        String decodedCallbackUriCookieValue = EzyStrings.isBlank(callbackUriCookieValue)
            ? null
            : URLDecoder.decode(callbackUriCookieValue, StandardCharsets.UTF_8.toString());
        adminMarketProxyValidator.validateSsoCallbackUri(callbackUri, decodedCallbackUriCookieValue);

        // Ticket-based flows redirect back to the callback URL stored with the ticket.
        if (EzyStrings.isNotBlank(ticketCookieValue)
            && "/market/sso-ticket-callback".equals(callbackUri)) {
            // Both conditions are required. A leftover ticket cookie with an ordinary callback URI
            // falls through to the cookie-based path below, which clears that cookie.
            return redirectToApp(
                ticketCookieValue,
                marketUrl,
                marketAccessToken,
                marketAccessTokenExpiredAt
            );
        }

        // Store the market access token and its expiry in HttpOnly cookies.
        Cookie tokenCookie = new Cookie(
            "marketAccessToken",
            marketAccessToken
        );
        // Path / makes the token cookie visible to every route, and HttpOnly keeps it out of page
        // scripts.
        tokenCookie.setPath("/");
        tokenCookie.setHttpOnly(true);

        Cookie tokenCookieExpiredAt = new Cookie(
            "marketAccessTokenExpiredAt",
            String.valueOf(marketAccessTokenExpiredAt)
        );
        // The expiry is stored as the decimal string of the long value, with the same path and
        // HttpOnly settings as the token cookie.
        tokenCookieExpiredAt.setPath("/");
        tokenCookieExpiredAt.setHttpOnly(true);

        // Nonce and callback values are one-time SSO state. Clear them as soon as the callback is consumed.
        Cookie usedNonceCookie = HttpResponses.newClearedCookie("marketSsoNonce", true);
        Cookie usedCallbackUriCookie = HttpResponses.newClearedCookie("marketSsoCallbackUri", true);
        Cookie usedMarketUrlCookie = HttpResponses.newClearedCookie("marketSsoUrl", true);

        // Appends the plugin name, from the request parameter buyProjectName, as a name query
        // parameter unless name= already appears. For example, /plugins with chat becomes
        // /plugins?name=chat, /plugins?tab=x becomes /plugins?tab=x&name=chat, and a URI already
        // holding name= is left as is.
        String actualCallbackUri = callbackUri;
        if (EzyStrings.isNotBlank(buyPluginName) && !actualCallbackUri.contains("name=")) {
            if (actualCallbackUri.contains("?")) {
                actualCallbackUri += "&";
            } else {
                actualCallbackUri += "?";
            }
            actualCallbackUri += "name=" + Uris.urlEncode(buyPluginName);
        }

        // Besides the two token cookies, the redirect clears all four SSO state cookies, including
        // marketSsoTicket, and adds openBy=marketSsoCallback as an attribute.
        Redirect.Builder redirectBuilder = Redirect.builder()
            .uri(actualCallbackUri)
            .addCookie(tokenCookie)
            .addCookie(tokenCookieExpiredAt)
            .addCookie(usedNonceCookie)
            .addCookie(usedCallbackUriCookie)
            .addCookie(usedMarketUrlCookie)
            .addCookie(HttpResponses.newClearedCookie("marketSsoTicket", true))
            .addAttribute("openBy", "marketSsoCallback");

        // ssoMarketUrl is attached only when the decoded market URL cookie was non-blank.
        if (EzyStrings.isNotBlank(marketUrl)) {
            redirectBuilder.addAttribute("ssoMarketUrl", marketUrl);
        }

        return redirectBuilder.build();
    }

    /**
     * removeTicket is called before validateSsoTicket, so it runs even when the ticket then fails
     * the check against the market URL taken from the cookie.
     */
    private Redirect redirectToApp(
        String ticketValue,
        String marketUrl,
        String marketAccessToken,
        long marketAccessTokenExpiredAt) {
        MarketSsoTicket ticket = marketSsoTicketManager.removeTicket(ticketValue);
        adminMarketProxyValidator.validateSsoTicket(ticket, marketUrl);
        // The token, its expiry and the ticket's state go to the ticket's callback URL as redirect
        // parameters rather than cookies, and every SSO state cookie is cleared.
        return Redirect.builder()
            .uri(ticket.getCallbackUrl())
            .addParameter("marketAccessToken", marketAccessToken)
            .addParameter("marketAccessTokenExpiredAt", marketAccessTokenExpiredAt)
            .addParameter("state", ticket.getState())
            .addCookie(HttpResponses.newClearedCookie("marketSsoNonce", true))
            .addCookie(HttpResponses.newClearedCookie("marketSsoCallbackUri", true))
            .addCookie(HttpResponses.newClearedCookie("marketSsoUrl", true))
            .addCookie(HttpResponses.newClearedCookie("marketSsoTicket", true))
            .build();
    }
}
