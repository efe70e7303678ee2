/*
 * The superclass decides when addDataRecords runs and with which keyword records. This class only
 * hands each list on to AdminDataIndexService, and subclasses supply the values and the index data
 * type.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.mideto.ezyplatform.admin.service.AdminDataIndexService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;

/**
 * Pages values by last updatedAt (and id) and saves their keywords through the data index
 * service under getIndexDataType.
 */
public abstract class AdminLastUpdatedAtDataIndexAppender<V>
    extends AdminAbstractLastUpdatedAtIndexAppender<V> {

    private final AdminDataIndexService dataIndexService;

    public AdminLastUpdatedAtDataIndexAppender(
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminDataIndexService dataIndexService
    ) {
        super(objectMapper, settingService);
        this.dataIndexService = dataIndexService;
    }

    @Override
    protected void addDataRecords(List<SaveDataKeywordModel> dataRecords) {
        // The whole list goes to the service in one call, under the type the subclass returns from
        // getIndexDataType.
        dataIndexService.saveKeywords(getIndexDataType(), dataRecords);
    }
}
