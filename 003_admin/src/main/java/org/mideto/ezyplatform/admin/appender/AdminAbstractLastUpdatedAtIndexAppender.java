/*
 * Adds paging by last-updated time to keyword index appenders. The page token type is
 * LastUpdatedAtPageToken. The starting token is built from firstUpdatedAt. After each batch, a new
 * token is derived from the batch size and from the update time and id of the last value.
 * Subclasses supply the update time and may supply the id, which is null by default.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;

import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.pagination.LastUpdatedAtPageToken;

import static com.tvd12.ezyfox.io.EzyLists.last;

public abstract class AdminAbstractLastUpdatedAtIndexAppender<V>
    extends AdminAbstractIndexAppender<V, LastUpdatedAtPageToken> {

    public AdminAbstractLastUpdatedAtIndexAppender(
        ObjectMapper objectMapper,
        AdminSettingService settingService
    ) {
        super(objectMapper, settingService);
    }

    @Override
    protected LastUpdatedAtPageToken extractNewLastPageToken(
        List<V> valueList,
        LastUpdatedAtPageToken currentLastPageToken
    ) {
        // The list here always has at least one element, because doAppend returns before this call
        // when a page is empty, so last(valueList) has an element to read.
        return currentLastPageToken.newLastPageToken(
            valueList.size(),
            () -> extractLastUpdatedAt(last(valueList)),
            () -> extractLastId(last(valueList))
        );
    }

    protected abstract LocalDateTime extractLastUpdatedAt(V value);

    protected Object extractLastId(V value) {
        return null;
    }

    @Override
    protected LastUpdatedAtPageToken defaultPageToken() {
        return LastUpdatedAtPageToken.defaultPageToken(
            firstUpdatedAt()
        );
    }

    protected LocalDateTime firstUpdatedAt() {
        return CommonConstants.MIN_SQL_DATETIME;
    }

    @Override
    protected Class<LastUpdatedAtPageToken> pageTokenType() {
        return LastUpdatedAtPageToken.class;
    }
}
