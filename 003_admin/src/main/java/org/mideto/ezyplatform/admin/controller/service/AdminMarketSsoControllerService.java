/*
 * Prepares sign-on with a market site in two ways. createSsoTicket has the ticket manager create a
 * ticket for the admin, the resolved market URL, the port and the state, then returns it
 * decorated. newSsoRedirectBuilder builds a redirect to the market's platform SSO URL carrying the
 * platform key, a fresh nonce, the admin URL and the callback URI. It also attaches three HttpOnly
 * cookies, valid for five minutes on path "/", holding the nonce, the encoded callback URI and the
 * market URL.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.ezyhttp.server.core.view.Redirect;

import java.util.UUID;

import javax.servlet.http.Cookie;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminMarketSsoTicketDecorator;
import org.mideto.ezyplatform.admin.data.MarketSsoTicket;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformKeyManager;
import org.mideto.ezyplatform.admin.manager.AdminMarketSsoTicketManager;
import org.mideto.ezyplatform.admin.manager.AdminMarketUrlManager;
import org.mideto.ezyplatform.admin.model.CreateMarketSsoTicketModel;
import org.mideto.ezyplatform.admin.response.MarketSsoTicketResponse;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.util.Uris;

@Service
@AllArgsConstructor
public class AdminMarketSsoControllerService {

    private final AdminEzyPlatformKeyManager ezyPlatformKeyManager;
    private final AdminMarketSsoTicketManager marketSsoTicketManager;
    private final AdminMarketUrlManager marketUrlManager;
    private final AdminSettingService settingService;
    private final AdminMarketSsoTicketDecorator marketSsoTicketDecorator;

    public MarketSsoTicketResponse createSsoTicket(
        CreateMarketSsoTicketModel model
    ) {
        // The market URL is resolved through getMarketUrlOrDefault before the ticket is created,
        // so the ticket stores the resolved value rather than the raw request value.
        MarketSsoTicket ticket = marketSsoTicketManager.createTicket(
            model.getAdminId(),
            marketUrlManager.getMarketUrlOrDefault(
                model.getMarketUrl()
            ),
            model.getPort(),
            model.getState()
        );
        return marketSsoTicketDecorator.decorate(ticket);
    }

    public Redirect.Builder newSsoRedirectBuilder(
        String marketUrl,
        String callbackUri,
        String buyPluginName
    ) {
        // The URL is resolved once, and that single value feeds the SSO URL, the platform key
        // lookup and the marketSsoUrl cookie, so all three agree.
        String actualMarketUrl = marketUrlManager.getMarketUrlOrDefault(marketUrl);
        // A new random UUID is made on each call, so two redirects never share a nonce cookie.
        String nonce = UUID.randomUUID().toString();
        // The callback URI is encoded once, and that same string goes into both the query and the
        // marketSsoCallbackUri cookie.
        String encodedCallbackUri = Uris.urlEncode(callbackUri);
        String redirectUri = marketUrlManager.getPlatformSsoUrl(actualMarketUrl)
            + "?platformKey=" + ezyPlatformKeyManager.getPlatformKey(actualMarketUrl)
            + "&nonce=" + Uris.urlEncode(nonce)
            + "&originUrl=" + Uris.urlEncode(settingService.getAdminUrl())
            + "&callbackUri=" + encodedCallbackUri;

        // The buy parameter is appended only for a non-blank name, so null, "" or "  " add
        // nothing.
        if (EzyStrings.isNotBlank(buyPluginName)) {
            redirectUri += ("&buyProjectName=" + Uris.urlEncode(buyPluginName));
        }

        // Returns the builder rather than a built Redirect, so the caller can add more before
        // building.
        return Redirect.builder()
            .uri(redirectUri)
            .addCookie(newSsoCookie("marketSsoNonce", nonce))
            .addCookie(newSsoCookie("marketSsoCallbackUri", encodedCallbackUri))
            .addCookie(newSsoCookie("marketSsoUrl", Uris.urlEncode(actualMarketUrl)));
    }

    /**
     * Every SSO cookie is sent on all paths, is hidden from page scripts, and expires after 300
     * seconds, which is five minutes.
     */
    public Cookie newSsoCookie(String name, String value) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setHttpOnly(Boolean.TRUE);
        cookie.setMaxAge(300);
        return cookie;
    }
}
