package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.MarketSsoTicket;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformKeyManager;
import org.mideto.ezyplatform.admin.manager.AdminMarketSsoTicketManager;

import static java.util.Collections.singletonMap;

/**
 * Checks of the market SSO flow: what comes back from the market must match what this admin sent
 * (its platform key, the nonce and callback URI kept in cookies, a pending ticket).
 */
@EzySingleton
@AllArgsConstructor
public class AdminMarketProxyValidator {

    private final AdminEzyPlatformKeyManager ezyPlatformKeyManager;
    private final AdminMarketSsoTicketManager marketSsoTicketManager;

    /**
     * @throws HttpBadRequestException ({"callbackUri": "invalid"}) unless it is a path on this
     *     admin: it starts with one '/' and holds no '\'
     */
    public void validateSsoCallbackUri(String callbackUri) {
        if (EzyStrings.isBlank(callbackUri)
            || !callbackUri.startsWith("/")
            || callbackUri.startsWith("//")
            || callbackUri.contains("\\")
        ) {
            throw new HttpBadRequestException(
                singletonMap("callbackUri", "invalid")
            );
        }
    }

    /**
     * @throws HttpBadRequestException ({"callbackUri": "invalid"}) unless it is a path on this
     *     admin and the one kept in the cookie
     */
    public void validateSsoCallbackUri(String callbackUri, String expectedCallbackUri) {
        validateSsoCallbackUri(callbackUri);
        if (!callbackUri.equals(expectedCallbackUri)) {
            throw new HttpBadRequestException(
                singletonMap("callbackUri", "invalid")
            );
        }
    }

    /**
     * @throws HttpBadRequestException ({"nonce": "invalid"}) unless the nonce is the one kept in
     *     the cookie
     */
    public void validateSsoNonce(String nonce, String expectedNonce) {
        if (EzyStrings.isBlank(nonce) || !nonce.equals(expectedNonce)) {
            throw new HttpBadRequestException(
                singletonMap("nonce", "invalid")
            );
        }
    }

    /**
     * @throws HttpBadRequestException ({"marketUrl": "invalid"}) without the market URL of the
     *     cookie, ({"platformKey": "invalid"}) unless the key is this platform's key
     */
    public void validateSsoPlatformKey(String marketUrl, String platformKey) {
        if (EzyStrings.isBlank(marketUrl)) {
            throw new HttpBadRequestException(
                singletonMap("marketUrl", "invalid")
            );
        }
        if (EzyStrings.isBlank(platformKey)
            || !platformKey.equals(ezyPlatformKeyManager.getPlatformKey(marketUrl))
        ) {
            throw new HttpBadRequestException(
                singletonMap("platformKey", "invalid")
            );
        }
    }

    /**
     * The pending, unexpired ticket of the value; it stays pending.
     *
     * @throws HttpNotFoundException ({"ticket": "notFound"}) when there is none
     */
    public MarketSsoTicket validateSsoTicket(String ticket) {
        MarketSsoTicket marketSsoTicket = marketSsoTicketManager.getTicket(ticket);
        if (marketSsoTicket == null) {
            throw new HttpNotFoundException(
                singletonMap("ticket", "notFound")
            );
        }
        return marketSsoTicket;
    }

    /**
     * @throws HttpNotFoundException ({"ticket": "notFound"}) when the ticket is gone or expired,
     *     HttpBadRequestException ({"marketUrl": "invalid"}) unless it was made for that market
     */
    public void validateSsoTicket(MarketSsoTicket ticket, String marketUrl) {
        if (ticket == null) {
            throw new HttpNotFoundException(
                singletonMap("ticket", "notFound")
            );
        }
        if (!ticket.getMarketUrl().equals(marketUrl)) {
            throw new HttpBadRequestException(
                singletonMap("marketUrl", "invalid")
            );
        }
    }
}
