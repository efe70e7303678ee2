/*
 * Serves as the role-name AdminDataCountIncrementer singleton; the counting is done entirely by
 * the role name repository's query.
 */
package org.mideto.ezyplatform.admin.appender;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.repo.AdminAdminRoleNameRepository;
import org.mideto.ezyplatform.model.IncreaseDataRecordCountModel;

/**
 * Counts the admin role names added since the last counted id, under data type
 * "ezy_admin_role_names".
 */
@EzySingleton
@AllArgsConstructor
public class AdminAdminRoleNameDataCountIncrementer implements AdminDataCountIncrementer {

    private final AdminAdminRoleNameRepository adminRoleNameRepository;

    @Override
    public IncreaseDataRecordCountModel incrementDataRecordCount(long lastRecordId) {
        // Only rows with an id past lastRecordId are counted, so each call continues from the last
        // one.
        return adminRoleNameRepository.countAdminRoleNamesAfterId(lastRecordId);
    }

    @Override
    public String getDataType() {
        return "ezy_admin_role_names";
    }
}
