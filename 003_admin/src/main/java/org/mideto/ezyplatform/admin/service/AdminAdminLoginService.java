/*
 * Binds the shared login-failure counting of DefaultLoginFailuresService to admins. The base class
 * receives the clock, the setting service, the admin meta repository and the two setting names.
 * This class supplies how an admin's failures meta row is found and how a new row is built.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;

import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.service.DefaultLoginFailuresService;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Counts an admin's failed logins in the admin metas, with the settings admin_max_login_failures
 * and admin_login_failure_block_durations.
 */
@Service
public class AdminAdminLoginService extends DefaultLoginFailuresService<AdminMeta> {

    private final AdminMetaRepository adminMetaRepository;

    public AdminAdminLoginService(
        ClockProxy clock,
        AdminSettingService settingService,
        AdminMetaRepository adminMetaRepository
    ) {
        super(
            clock,
            settingService,
            adminMetaRepository,
            "admin_max_login_failures",
            "admin_login_failure_block_durations"
        );
        this.adminMetaRepository = adminMetaRepository;
    }

    @Override
    protected AdminMeta getLoginFailuresMeta(long adminId) {
        // Takes only the oldest meta with the login-failures key (ascending id, limit 1), so the
        // same row is used even if several share the key.
        List<AdminMeta> metas = adminMetaRepository.findByAdminIdAndMetaKeyOrderByIdAsc(
            adminId,
            META_KEY_LOGIN_FAILURES,
            Next.limit(1)
        );
        // Null means the admin has no failures row yet.
        return metas.isEmpty() ? null : metas.get(0);
    }

    @Override
    protected AdminMeta newMeta(long adminId) {
        // Only the admin id is set here; the new meta has no key or value yet.
        AdminMeta meta = new AdminMeta();
        meta.setAdminId(adminId);
        return meta;
    }
}
