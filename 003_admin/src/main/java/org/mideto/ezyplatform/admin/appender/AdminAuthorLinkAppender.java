/*
 * Configures the user link appender for one fixed case: it passes "AUTHOR" and "authors", together
 * with the shared clock, mapper, settings service and repositories, to the parent constructor.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.mideto.ezyplatform.admin.repo.AdminLinkRepository;
import org.mideto.ezyplatform.admin.repo.AdminUserRepository;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.time.ClockProxy;

public class AdminAuthorLinkAppender extends AdminUserLinkAppender {

    public AdminAuthorLinkAppender(
        ClockProxy clock,
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminLinkRepository linkRepository,
        AdminUserRepository userRepository
    ) {
        super(
            "AUTHOR",
            "authors",
            clock,
            objectMapper,
            settingService,
            linkRepository,
            userRepository
        );
    }

    /**
     * Returns the fixed prefix ezylink_author, whatever was passed to the parent constructor.
     */
    @Override
    protected String getAppenderNamePrefix() {
        return "ezylink_author";
    }
}
