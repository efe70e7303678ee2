/*
 * Turns admin data objects into response objects: a Module becomes a ProjectResponse and a
 * MarketSsoTicket becomes a MarketSsoTicketResponse. The methods only copy fields through builders
 * and keep no state.
 */
package org.mideto.ezyplatform.admin.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.admin.data.MarketSsoTicket;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.response.MarketSsoTicketResponse;
import org.mideto.ezyplatform.admin.response.ProjectResponse;

@EzySingleton
public class AdminDataToResponseConverter {

    /**
     * The module's project name becomes displayName and its type name becomes firstModuleTypeName.
     */
    public ProjectResponse toResponse(Module module) {
        return ProjectResponse.builder()
            .name(module.getName())
            .displayName(module.getProjectName())
            .version(module.getVersion())
            .firstModuleTypeName(module.getTypeName())
            .build();
    }

    public MarketSsoTicketResponse toResponse(MarketSsoTicket ticket) {
        return MarketSsoTicketResponse.builder()
            .ticket(ticket.getTicket())
            .build();
    }
}
