/*
 * Backs the admin's settings requests: paging settings through the shared sort-order fetcher,
 * reading one setting by name, and adding a setting. Each path reads or writes through the setting
 * services and ends in AdminSettingsModelDecorator, which builds the response.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static org.mideto.ezyplatform.pagination.PaginationModelFetchers.getPaginationModelBySortOrder;

import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.Collections;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminSettingsModelDecorator;
import org.mideto.ezyplatform.admin.model.SaveSettingModel;
import org.mideto.ezyplatform.admin.model.SettingModel;
import org.mideto.ezyplatform.admin.pagination.AdminSettingFilter;
import org.mideto.ezyplatform.admin.pagination.AdminSettingPaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.SettingResponse;
import org.mideto.ezyplatform.admin.service.AdminPaginationSettingService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.PaginationModel;

@AllArgsConstructor
@Service
public class AdminSettingsControllerService {

    private final AdminSettingService settingService;
    private final AdminPaginationSettingService paginationSettingService;
    private final AdminSettingsModelDecorator settingsModelDecorator;
    private final AdminSettingPaginationParameterConverter settingPaginationParameterConverter;

    public PaginationModel<SettingResponse> getSettingPagination(
        AdminSettingFilter filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // map casts each item to SettingModel, the type the decorator's pagination method takes.
        PaginationModel<SettingModel> pagination = getPaginationModelBySortOrder(
            paginationSettingService,
            settingPaginationParameterConverter,
            filter,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        ).map(it -> (SettingModel) it);
        return settingsModelDecorator.decorateToSettingPaginationResponse(pagination);
    }

    /**
     * An unknown name answers 404.
     */
    public SettingResponse getSettingByName(String settingName) {
        // The lookup goes through the plain setting service, not the pagination one.
        SettingModel setting = settingService.getSettingByName(settingName);
        if (setting == null) {
            throw new HttpNotFoundException(
                Collections.singletonMap("setting", "notFound")
            );
        }
        return settingsModelDecorator.decorateToSettingResponse(setting);
    }

    public SettingResponse addSetting(
        SaveSettingModel model,
        boolean changeLastUpdateTime
    ) {
        // The setting is saved first, so a failing add throws before any update time is touched.
        SettingModel setting = settingService.addNewSetting(model);
        if (changeLastUpdateTime) {
            // Runs only when the caller asks, and keys the time by the model's name, the same name
            // the setting was just saved under.
            settingService.setLastUpdateTime(model.getName());
        }
        return settingsModelDecorator.decorateToSettingResponse(setting);
    }
}
