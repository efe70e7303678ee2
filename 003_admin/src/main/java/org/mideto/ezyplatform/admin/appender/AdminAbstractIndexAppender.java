/*
 * Turns the generic data appender into a keyword indexer: each fetched value becomes zero or more
 * SaveDataKeywordModel records through extractKeywords, and the index data type serves as the
 * appender name prefix unless a subclass overrides it.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;

import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;

public abstract class AdminAbstractIndexAppender<V, P>
    extends AdminDataAppender<V, SaveDataKeywordModel, P> {

    public AdminAbstractIndexAppender(
        ObjectMapper objectMapper,
        AdminSettingService settingService
    ) {
        super(objectMapper, settingService);
    }

    @Override
    protected Collection<SaveDataKeywordModel> toDataRecords(V value) {
        return extractKeywords(value);
    }

    protected abstract Collection<SaveDataKeywordModel> extractKeywords(
        V value
    );

    protected abstract String getIndexDataType();

    @Override
    protected String getAppenderNamePrefix() {
        return getIndexDataType();
    }
}
