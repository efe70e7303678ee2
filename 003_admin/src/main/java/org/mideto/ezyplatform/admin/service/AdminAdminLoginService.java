package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.model.LoginFailuresModel;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Counts an admin's failed logins in the admin meta "login_failures" (its update time is the last
 * failure). Once the count reaches the admin_max_login_failures setting, the admin is blocked for
 * admin_login_failure_block_durations minutes from the last failure; a setting of 0 or below (the
 * default) blocks nobody.
 */
@Service
@AllArgsConstructor
public class AdminAdminLoginService {

    public static final String META_KEY_LOGIN_FAILURES = "login_failures";

    private final ClockProxy clock;
    private final AdminSettingService settingService;
    private final AdminMetaRepository adminMetaRepository;

    /**
     * The minutes left before the admin may log in again, 0 when not blocked.
     */
    public int getBlockingLoginDurationInMinutes(long adminId) {
        AdminMeta meta = getLoginFailuresMeta(adminId);
        int blockDuration = getBlockDuration(getLoginFailures(meta));
        if (blockDuration <= 0 || meta.getUpdatedAt() == null) {
            return 0;
        }
        long passedMinutes = Duration
            .between(meta.getUpdatedAt(), clock.nowDateTime())
            .toMinutes();
        return (int) Math.max(0, blockDuration - passedMinutes);
    }

    public void cleanLoginFailures(long adminId) {
        AdminMeta meta = getLoginFailuresMeta(adminId);
        if (meta != null) {
            adminMetaRepository.delete(meta.getId());
        }
    }

    public LoginFailuresModel increaseLoginFailures(long adminId) {
        AdminMeta meta = getLoginFailuresMeta(adminId);
        LocalDateTime now = clock.nowDateTime();
        if (meta == null) {
            meta = new AdminMeta();
            meta.setAdminId(adminId);
            meta.setMetaKey(META_KEY_LOGIN_FAILURES);
            meta.setCreatedAt(now);
        }
        int loginFailures = getLoginFailures(meta) + 1;
        meta.setMetaNumberValue(BigInteger.valueOf(loginFailures));
        meta.setMetaValue(String.valueOf(loginFailures));
        meta.setUpdatedAt(now);
        adminMetaRepository.save(meta);
        return LoginFailuresModel.builder()
            .loginFailures(loginFailures)
            .blockDuration(getBlockDuration(loginFailures))
            .maxLoginFailures(getMaxLoginFailures())
            .build();
    }

    private AdminMeta getLoginFailuresMeta(long adminId) {
        List<AdminMeta> metas = adminMetaRepository.findByAdminIdAndMetaKeyOrderByIdAsc(
            adminId,
            META_KEY_LOGIN_FAILURES,
            Next.limit(1)
        );
        return metas.isEmpty() ? null : metas.get(0);
    }

    private static int getLoginFailures(AdminMeta meta) {
        return meta == null || meta.getMetaNumberValue() == null
            ? 0
            : meta.getMetaNumberValue().intValue();
    }

    private int getBlockDuration(int loginFailures) {
        int maxLoginFailures = getMaxLoginFailures();
        return maxLoginFailures > 0 && loginFailures >= maxLoginFailures
            ? settingService.getIntValue("admin_login_failure_block_durations")
            : 0;
    }

    private int getMaxLoginFailures() {
        return settingService.getIntValue("admin_max_login_failures");
    }
}
