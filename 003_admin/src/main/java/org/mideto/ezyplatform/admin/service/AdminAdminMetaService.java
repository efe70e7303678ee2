/*
 * Reads admin job titles on top of the default admin meta service, for one admin or for a batch. A
 * single lookup goes through the parent's latest-value query for the job title key. A batch lookup
 * queries the meta repository directly for all given admin ids at once and folds the rows into a
 * map.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminAdminMetaTransactionalRepository;
import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.service.DefaultAdminMetaService;

@Service
public class AdminAdminMetaService
    extends DefaultAdminMetaService {

    /**
     * Meta key under which job titles are stored; both lookups in this class filter on it.
     */
    public static final String META_KEY_JOB_TITLE = "jobTitle";

    public AdminAdminMetaService(
        AdminMetaRepository adminMetaRepository,
        AdminAdminMetaTransactionalRepository
            adminMetaTransactionalRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminMetaRepository,
            adminMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }

    public String getJobTitleByAdminId(long adminId) {
        return getLatestMetaValueByAdminIdAndMetaKey(adminId, META_KEY_JOB_TITLE);
    }

    /**
     * The job title of each of the admins that has one; the latest row wins when there are
     * several.
     */
    public Map<Long, String> getJobTitleMapByAdminIds(List<Long> adminIds) {
        // An empty id list returns an immutable empty map and skips the query.
        if (adminIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, String> answer = new HashMap<>();
        for (AdminMeta entity : adminMetaRepository.findByAdminIdInAndMetaKeyOrderByIdAsc(
            adminIds,
            META_KEY_JOB_TITLE
        )) {
            // Rows arrive in ascending id order, so a later row for the same admin overwrites the
            // earlier one. For example, rows 5 and 9 for admin 3 leave the value from row 9.
            // Admins with no row are absent from the map.
            answer.put(entity.getAdminId(), entity.getMetaValue());
        }
        return answer;
    }
}
