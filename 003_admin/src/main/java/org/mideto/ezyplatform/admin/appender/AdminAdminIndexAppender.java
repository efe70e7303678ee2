/*
 * Indexes Admin entities by keyword, in batches read in ascending order of update time and id.
 * getValueList fetches the page after the token's position, and extractKeywords turns each admin
 * into keyword records. extractLastUpdatedAt and extractLastId then supply the position for the
 * next token. The appender starts enabled by default, and its starting token begins at the
 * earliest admin update time the repository reports.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.mideto.ezyplatform.admin.extractor.AdminAdminKeywordsExtractor;
import org.mideto.ezyplatform.admin.repo.AdminAdminRepository;
import org.mideto.ezyplatform.admin.service.AdminDataIndexService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;
import org.mideto.ezyplatform.pagination.LastUpdatedAtPageToken;
import org.mideto.ezyplatform.time.ClockProxy;

import static com.tvd12.ezyfox.io.EzySets.newHashSet;
import static com.tvd12.ezyfox.util.Next.limit;
import static java.lang.Boolean.TRUE;
import static org.mideto.ezyplatform.result.UpdatedAtValueResult.updatedAtOrNull;

@EzySingleton
public class AdminAdminIndexAppender
    extends AdminLastUpdatedAtDataIndexAppender<Admin> {

    private final ClockProxy clock;
    private final AdminAdminKeywordsExtractor adminKeywordsExtractor;
    private final AdminAdminRepository adminRepository;

    public AdminAdminIndexAppender(
        ClockProxy clock,
        ObjectMapper objectMapper,
        AdminAdminKeywordsExtractor adminKeywordsExtractor,
        AdminDataIndexService dataIndexService,
        AdminSettingService settingService,
        AdminAdminRepository adminRepository
    ) {
        super(objectMapper, settingService, dataIndexService);
        this.clock = clock;
        this.adminKeywordsExtractor = adminKeywordsExtractor;
        this.adminRepository = adminRepository;
    }

    @Override
    protected boolean defaultStarted() {
        return TRUE;
    }

    /**
     * Emits one record per extracted keyword. Each record carries the admin id, and its priority
     * is the keyword's length, so a keyword "root" gets priority 4.
     */
    @Override
    protected Collection<SaveDataKeywordModel> extractKeywords(Admin value) {
        long adminId = value.getId();
        Set<String> keywords = adminKeywordsExtractor.extract(value);
        logger.info("add admin: {} keywords: {}", adminId, keywords);
        return newHashSet(
            keywords,
            it -> SaveDataKeywordModel.builder()
                .dataId(adminId)
                .keyword(it)
                .priority(it.length())
                .build()
        );
    }

    @Override
    protected List<Admin> getValueList(LastUpdatedAtPageToken pageToken) {
        // The position and the page size both come from the token, so the limit stored in the
        // token controls how many admins one append call reads.
        return adminRepository.findAdminsByUpdatedAtAndIdPaginationAsc(
            pageToken.getUpdatedAt(),
            pageToken.getIdNumber(),
            limit(pageToken.getLimit())
        );
    }

    @Override
    protected LocalDateTime extractLastUpdatedAt(Admin value) {
        return value.getUpdatedAt();
    }

    @Override
    protected Object extractLastId(Admin value) {
        return value.getId();
    }

    @Override
    protected LocalDateTime firstUpdatedAt() {
        // When the repository has no first update time, updatedAtOrNull yields null and the
        // clock's nowDateTimeIfNull supplies the current time in its place.
        return clock.nowDateTimeIfNull(
            updatedAtOrNull(
                adminRepository.findFirstUpdatedAt()
            )
        );
    }

    @Override
    protected String getIndexDataType() {
        return "ezy_admins";
    }

    /**
     * This prefix, not the index type, builds the settings keys:
     * ezyplatform_admin_keywords_appender_page_token and
     * ezyplatform_admin_keywords_appender_started.
     */
    @Override
    protected String getAppenderNamePrefix() {
        return "ezyplatform_admin_keywords";
    }
}
