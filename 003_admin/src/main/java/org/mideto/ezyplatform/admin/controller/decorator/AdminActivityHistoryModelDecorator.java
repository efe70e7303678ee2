/*
 * Turns a page of admin activity-history models into a page of responses that carry the acting
 * admin's name. It collects the page's admin ids, loads all their names in one service call, and
 * then maps each item through the shared converter together with its looked-up name.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.model.AdminActivityHistoryModel;
import org.mideto.ezyplatform.admin.response.AdminActivityHistoryResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.PaginationModel;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminActivityHistoryModelDecorator {

    private final AdminAdminService adminService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public PaginationModel<AdminActivityHistoryResponse>
    decorateToAdminActivityHistoryPaginationResponse(
        PaginationModel<AdminActivityHistoryModel> pagination
    ) {
        // Only ids above zero are queried, and the set drops duplicates. A page with admin ids 5,
        // 5 and 0 therefore asks for {5} alone.
        Set<Long> adminIds = pagination.getItems().stream()
            .map(AdminActivityHistoryModel::getAdminId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, AdminNameModel> adminById = adminService.getAdminNameMapByIds(
            adminIds
        );
        // An item whose admin id was filtered out or not found gets null from the map lookup, and
        // that null is passed to the converter as the name.
        return pagination.map(
            it -> modelToResponseConverter.toResponse(
                it,
                adminById.get(it.getAdminId())
            )
        );
    }
}
