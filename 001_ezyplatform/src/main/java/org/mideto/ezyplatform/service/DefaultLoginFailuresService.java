package org.mideto.ezyplatform.service;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDateTime;

import org.mideto.ezyplatform.entity.NumberMeta;
import org.mideto.ezyplatform.model.LoginFailuresModel;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Counts the failed logins of a user or an admin (the owner) in its meta "login_failures" (its
 * update time is the last failure). Once the count reaches the max login failures setting, the
 * owner is blocked for the block durations setting's minutes from the last failure; a setting of 0
 * or below (the default) blocks nobody.
 */
public abstract class DefaultLoginFailuresService<M extends NumberMeta> {

    public static final String META_KEY_LOGIN_FAILURES = "login_failures";

    protected final ClockProxy clock;
    protected final SettingService settingService;
    protected final EzyDatabaseRepository<Long, M> metaRepository;
    private final String maxLoginFailuresSettingName;
    private final String blockDurationsSettingName;

    protected DefaultLoginFailuresService(
        ClockProxy clock,
        SettingService settingService,
        EzyDatabaseRepository<Long, M> metaRepository,
        String maxLoginFailuresSettingName,
        String blockDurationsSettingName
    ) {
        this.clock = clock;
        this.settingService = settingService;
        this.metaRepository = metaRepository;
        this.maxLoginFailuresSettingName = maxLoginFailuresSettingName;
        this.blockDurationsSettingName = blockDurationsSettingName;
    }

    /**
     * The owner's "login_failures" meta, or null.
     */
    protected abstract M getLoginFailuresMeta(long ownerId);

    /**
     * A new meta of the owner, not saved yet.
     */
    protected abstract M newMeta(long ownerId);

    /**
     * The minutes left before the owner may log in again, 0 when not blocked.
     */
    public int getBlockingLoginDurationInMinutes(long ownerId) {
        M meta = getLoginFailuresMeta(ownerId);
        int blockDuration = getBlockDuration(getLoginFailures(meta));
        if (blockDuration <= 0 || meta.getUpdatedAt() == null) {
            return 0;
        }
        long passedMinutes = Duration
            .between(meta.getUpdatedAt(), clock.nowDateTime())
            .toMinutes();
        return (int) Math.max(0, blockDuration - passedMinutes);
    }

    public void cleanLoginFailures(long ownerId) {
        M meta = getLoginFailuresMeta(ownerId);
        if (meta != null) {
            metaRepository.delete(meta.getId());
        }
    }

    public LoginFailuresModel increaseLoginFailures(long ownerId) {
        M meta = getLoginFailuresMeta(ownerId);
        LocalDateTime now = clock.nowDateTime();
        if (meta == null) {
            meta = newMeta(ownerId);
            meta.setMetaKey(META_KEY_LOGIN_FAILURES);
            meta.setCreatedAt(now);
        }
        int loginFailures = getLoginFailures(meta) + 1;
        meta.setMetaNumberValue(BigInteger.valueOf(loginFailures));
        meta.setMetaValue(String.valueOf(loginFailures));
        meta.setUpdatedAt(now);
        metaRepository.save(meta);
        return LoginFailuresModel.builder()
            .loginFailures(loginFailures)
            .blockDuration(getBlockDuration(loginFailures))
            .maxLoginFailures(getMaxLoginFailures())
            .build();
    }

    private static int getLoginFailures(NumberMeta meta) {
        return meta == null || meta.getMetaNumberValue() == null
            ? 0
            : meta.getMetaNumberValue().intValue();
    }

    private int getBlockDuration(int loginFailures) {
        int maxLoginFailures = getMaxLoginFailures();
        return maxLoginFailures > 0 && loginFailures >= maxLoginFailures
            ? settingService.getIntValue(blockDurationsSettingName)
            : 0;
    }

    private int getMaxLoginFailures() {
        return settingService.getIntValue(maxLoginFailuresSettingName);
    }
}
