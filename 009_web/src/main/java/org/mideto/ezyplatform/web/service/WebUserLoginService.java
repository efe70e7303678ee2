/*
 * Keeps a user's login-failure record as a UserMeta row by handing the web meta repository and the
 * web setting service to DefaultLoginFailuresService. The limit and block durations come from
 * settings under the two keys passed up. The two overrides supply how an existing record is found
 * and how a new one starts.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.service.DefaultLoginFailuresService;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.repo.WebUserMetaRepository;

/**
 * Counts a user's failed logins in the user metas, with the settings web_max_login_failures and
 * web_login_failure_block_durations.
 */
@Service
public class WebUserLoginService extends DefaultLoginFailuresService<UserMeta> {

    /**
     * Held locally as well as passed up, so the lookup below can query it directly.
     */
    private final WebUserMetaRepository userMetaRepository;

    public WebUserLoginService(
        ClockProxy clock,
        WebSettingService settingService,
        WebUserMetaRepository userMetaRepository
    ) {
        super(
            clock,
            settingService,
            userMetaRepository,
            "web_max_login_failures",
            "web_login_failure_block_durations"
        );
        this.userMetaRepository = userMetaRepository;
    }

    @Override
    protected UserMeta getLoginFailuresMeta(long userId) {
        // Loads every meta of the user and keeps the first one whose key is the login-failures
        // key. It returns null when there is none, and other keys of the same user are skipped in
        // memory.
        return userMetaRepository.findListByField("userId", userId)
            .stream()
            .filter(it -> META_KEY_LOGIN_FAILURES.equals(it.getMetaKey()))
            .findFirst()
            .orElse(null);
    }

    @Override
    protected UserMeta newMeta(long userId) {
        // Only the user id is set here, and this method leaves the meta key and value unset.
        UserMeta meta = new UserMeta();
        meta.setUserId(userId);
        return meta;
    }
}
