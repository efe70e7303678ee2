/*
 * Serves as the admin-table AdminDataCountIncrementer singleton; the count is computed entirely by
 * the admin repository.
 */
package org.mideto.ezyplatform.admin.appender;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.repo.AdminAdminRepository;
import org.mideto.ezyplatform.model.IncreaseDataRecordCountModel;

/**
 * Counts the admins added since the last counted id, under data type "ezy_admins".
 */
@EzySingleton
@AllArgsConstructor
public class AdminAdminDataCountIncrementer implements AdminDataCountIncrementer {

    private final AdminAdminRepository adminRepository;

    @Override
    public IncreaseDataRecordCountModel incrementDataRecordCount(long lastRecordId) {
        // lastRecordId is the id where the previous count stopped, and the repository's model
        // carries the new count.
        return adminRepository.countAdminsAfterId(lastRecordId);
    }

    @Override
    public String getDataType() {
        return "ezy_admins";
    }
}
