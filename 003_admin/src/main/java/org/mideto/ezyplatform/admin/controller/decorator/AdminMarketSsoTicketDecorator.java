/*
 * Turns a market SSO ticket into its response form. The whole conversion is delegated to the
 * data-to-response converter, and nothing is added here.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminDataToResponseConverter;
import org.mideto.ezyplatform.admin.data.MarketSsoTicket;
import org.mideto.ezyplatform.admin.response.MarketSsoTicketResponse;

@AllArgsConstructor
@EzySingleton
public class AdminMarketSsoTicketDecorator {

    private final AdminDataToResponseConverter dataToResponseConverter;

    public MarketSsoTicketResponse decorate(MarketSsoTicket ticket) {
        return dataToResponseConverter.toResponse(ticket);
    }
}
