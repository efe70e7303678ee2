/*
 * Indexes AdminRoleName entities by keyword. Role names are read page by page in ascending order
 * of update time and id, starting from the earliest update time on record. Each role name is
 * turned into keyword records, and the last value's update time and id become the next resume
 * position. The appender is enabled by default and uses its own settings prefix, separate from its
 * index type ezy_admin_role_names.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.mideto.ezyplatform.admin.extractor.AdminAdminRoleNameKeywordsExtractor;
import org.mideto.ezyplatform.admin.repo.AdminAdminRoleNameRepository;
import org.mideto.ezyplatform.admin.service.AdminDataIndexService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;
import org.mideto.ezyplatform.pagination.LastUpdatedAtPageToken;
import org.mideto.ezyplatform.time.ClockProxy;

import static com.tvd12.ezyfox.io.EzySets.newHashSet;
import static com.tvd12.ezyfox.util.Next.limit;
import static java.lang.Boolean.TRUE;
import static org.mideto.ezyplatform.result.UpdatedAtValueResult.updatedAtOrNull;

@EzySingleton
public class AdminAdminRoleNameIndexAppender
    extends AdminLastUpdatedAtDataIndexAppender<AdminRoleName> {

    private final AdminAdminRoleNameKeywordsExtractor adminRoleNameKeywordsExtractor;
    private final ClockProxy clock;
    private final AdminAdminRoleNameRepository adminRoleNameRepository;

    public AdminAdminRoleNameIndexAppender(
        AdminAdminRoleNameKeywordsExtractor adminRoleNameKeywordsExtractor,
        ClockProxy clock,
        ObjectMapper objectMapper,
        AdminDataIndexService dataIndexService,
        AdminSettingService settingService,
        AdminAdminRoleNameRepository adminRoleNameRepository
    ) {
        super(objectMapper, settingService, dataIndexService);
        this.adminRoleNameKeywordsExtractor = adminRoleNameKeywordsExtractor;
        this.clock = clock;
        this.adminRoleNameRepository = adminRoleNameRepository;
    }

    @Override
    protected boolean defaultStarted() {
        return TRUE;
    }

    @Override
    protected Collection<SaveDataKeywordModel> extractKeywords(
        AdminRoleName value
    ) {
        // The id is unboxed once so that every keyword record built below shares it as its data
        // id.
        long adminRoleNameId = value.getId();
        Set<String> keywords = adminRoleNameKeywordsExtractor.extract(value);
        logger.info(
            "add admin role name: {} keywords: {}",
            adminRoleNameId,
            keywords
        );
        // Builds one keyword record per extracted keyword, with priority equal to the keyword's
        // length; for example, "viewer" gets priority 6.
        return newHashSet(
            keywords,
            it -> SaveDataKeywordModel.builder()
                .dataId(adminRoleNameId)
                .keyword(it)
                .priority(it.length())
                .build()
        );
    }

    @Override
    protected List<AdminRoleName> getValueList(LastUpdatedAtPageToken pageToken) {
        // Reads up to the token's limit of role names that come after the token's update time and
        // id number.
        return adminRoleNameRepository
            .findAdminRoleNamesByUpdatedAtAndIdPaginationAsc(
                pageToken.getUpdatedAt(),
                pageToken.getIdNumber(),
                limit(pageToken.getLimit())
            );
    }

    @Override
    protected LocalDateTime extractLastUpdatedAt(AdminRoleName value) {
        return value.getUpdatedAt();
    }

    @Override
    protected Object extractLastId(AdminRoleName value) {
        return value.getId();
    }

    @Override
    protected LocalDateTime firstUpdatedAt() {
        // Starts from the repository's earliest role name update time, falling back through
        // nowDateTimeIfNull when the repository yields none.
        return clock.nowDateTimeIfNull(
            updatedAtOrNull(
                adminRoleNameRepository.findFirstUpdatedAt()
            )
        );
    }

    @Override
    protected String getIndexDataType() {
        return "ezy_admin_role_names";
    }

    /**
     * Because the settings keys are built from this prefix, the stored token lives under
     * ezyplatform_admin_role_name_keywords_appender_page_token.
     */
    @Override
    protected String getAppenderNamePrefix() {
        return "ezyplatform_admin_role_name_keywords";
    }
}
