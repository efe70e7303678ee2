package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.model.LoginFailuresModel;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.repo.WebUserMetaRepository;

/**
 * Counts a user's failed logins in the user meta "login_failures" (its update time is the last
 * failure). Once the count reaches the web_max_login_failures setting, the user is blocked for
 * web_login_failure_block_durations minutes from the last failure; a setting of 0 or below (the
 * default) blocks nobody.
 */
@Service
@AllArgsConstructor
public class WebUserLoginService {

    public static final String META_KEY_LOGIN_FAILURES = "login_failures";

    private final ClockProxy clock;
    private final WebSettingService settingService;
    private final WebUserMetaRepository userMetaRepository;

    /**
     * The minutes left before the user may log in again, 0 when not blocked.
     */
    public int getBlockingLoginDurationInMinutes(long userId) {
        UserMeta meta = getLoginFailuresMeta(userId);
        int blockDuration = getBlockDuration(getLoginFailures(meta));
        if (blockDuration <= 0 || meta.getUpdatedAt() == null) {
            return 0;
        }
        long passedMinutes = Duration
            .between(meta.getUpdatedAt(), clock.nowDateTime())
            .toMinutes();
        return (int) Math.max(0, blockDuration - passedMinutes);
    }

    public void cleanLoginFailures(long userId) {
        UserMeta meta = getLoginFailuresMeta(userId);
        if (meta != null) {
            userMetaRepository.delete(meta.getId());
        }
    }

    public LoginFailuresModel increaseLoginFailures(long userId) {
        UserMeta meta = getLoginFailuresMeta(userId);
        LocalDateTime now = clock.nowDateTime();
        if (meta == null) {
            meta = new UserMeta();
            meta.setUserId(userId);
            meta.setMetaKey(META_KEY_LOGIN_FAILURES);
            meta.setCreatedAt(now);
        }
        int loginFailures = getLoginFailures(meta) + 1;
        meta.setMetaNumberValue(BigInteger.valueOf(loginFailures));
        meta.setMetaValue(String.valueOf(loginFailures));
        meta.setUpdatedAt(now);
        userMetaRepository.save(meta);
        return LoginFailuresModel.builder()
            .loginFailures(loginFailures)
            .blockDuration(getBlockDuration(loginFailures))
            .maxLoginFailures(getMaxLoginFailures())
            .build();
    }

    private UserMeta getLoginFailuresMeta(long userId) {
        return userMetaRepository.findListByField("userId", userId)
            .stream()
            .filter(it -> META_KEY_LOGIN_FAILURES.equals(it.getMetaKey()))
            .findFirst()
            .orElse(null);
    }

    private static int getLoginFailures(UserMeta meta) {
        return meta == null || meta.getMetaNumberValue() == null
            ? 0
            : meta.getMetaNumberValue().intValue();
    }

    private int getBlockDuration(int loginFailures) {
        int maxLoginFailures = getMaxLoginFailures();
        return maxLoginFailures > 0 && loginFailures >= maxLoginFailures
            ? settingService.getIntValue("web_login_failure_block_durations")
            : 0;
    }

    private int getMaxLoginFailures() {
        return settingService.getIntValue("web_max_login_failures");
    }
}
