/*
 * After the other beans are configured, makes sure the two built-in admin roles exist and hands
 * their ids to the role service as the special roles.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import java.util.Arrays;

import lombok.Setter;

import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;

@Setter
@EzyConfigurationAfter
public class AdminInitializationConfig implements EzyBeanConfig {

    @EzyAutoBind
    private AdminAdminRoleService adminRoleService;

    @Override
    public void config() {
        saveFirstAdminRoles();
    }

    private void saveFirstAdminRoles() {
        // Priority 0 ranks super_admin ahead of devops at priority 1, and getId is read from
        // whatever record the save-if-absent call returns.
        long superAdminRoleId = adminRoleService.saveAdminRoleNameIfNotExists(
            AddAdminRoleNameModel.builder()
                .name("super_admin")
                .displayName("Super Administrator")
                .priority(0)
                .build()
        ).getId();
        long devopsRoleId = adminRoleService.saveAdminRoleNameIfNotExists(
            AddAdminRoleNameModel.builder()
                .name("devops")
                .displayName("DevOps")
                .priority(1)
                .build()
        ).getId();
        // Both ids must exist before this call, so the two saves come first.
        adminRoleService.setSpecialRoleIds(Arrays.asList(
            superAdminRoleId,
            devopsRoleId
        ));
    }
}
