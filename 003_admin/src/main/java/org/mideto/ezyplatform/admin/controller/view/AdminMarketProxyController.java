/*
 * Starts market single sign-on for a signed-in admin with the devops feature. It checks the
 * requested callback URI through AdminMarketProxyValidator, then returns the redirect built by
 * AdminMarketSsoControllerService for the given market URL, callback URI and plugin name.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.view.Redirect;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminMarketSsoControllerService;
import org.mideto.ezyplatform.admin.validator.AdminMarketProxyValidator;
import org.mideto.ezyplatform.util.HttpResponses;

@Controller
@EzyFeature("devops")
@Authenticated
@AllArgsConstructor
public class AdminMarketProxyController {

    private final AdminMarketSsoControllerService marketSsoControllerService;
    private final AdminMarketProxyValidator adminMarketProxyValidator;

    @DoGet("/market/sso")
    public Redirect marketSsoGet(
        @RequestParam("marketUrl") String marketUrl,
        @RequestParam("callbackUri") String callbackUri,
        @RequestParam("buyPluginName") String buyPluginName
    ) throws Exception {

        // Validation runs before any redirect is built, so nothing below runs, and no cookie is
        // set, unless this call returns normally.
        adminMarketProxyValidator.validateSsoCallbackUri(callbackUri);

        // Clearing marketSsoTicket matters for the later sso-callback, which takes its ticket
        // branch only when that cookie is non-blank; otherwise a ticket from an earlier flow would
        // still be present.
        return marketSsoControllerService.newSsoRedirectBuilder(
                marketUrl,
                callbackUri,
                buyPluginName
            )
            // Clear any leftover SSO ticket cookie.
            .addCookie(
                HttpResponses.newClearedCookie(
                    "marketSsoTicket",
                    true
                )
            )
            .build();
    }
}
