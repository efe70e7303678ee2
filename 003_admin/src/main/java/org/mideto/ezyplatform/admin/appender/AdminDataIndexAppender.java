/*
 * Sends keyword records to a data index service. The whole converted batch goes in a single
 * saveKeywords call, tagged with the subclass's index data type, instead of the base class's
 * one-record-at-a-time path.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.mideto.ezyplatform.admin.service.AdminDataIndexService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;

public abstract class AdminDataIndexAppender<V, P>
    extends AdminAbstractIndexAppender<V, P> {

    private final AdminDataIndexService dataIndexService;

    public AdminDataIndexAppender(
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminDataIndexService dataIndexService
    ) {
        super(objectMapper, settingService);
        this.dataIndexService = dataIndexService;
    }

    @Override
    protected void addDataRecords(List<SaveDataKeywordModel> dataRecords) {
        // The batch is passed on even when it is empty, for instance when every value was filtered
        // out or produced no keywords.
        dataIndexService.saveKeywords(getIndexDataType(), dataRecords);
    }
}
