/*
 * Carries the on-or-off value of the allow-reload-data-appender setting.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveAllowReloadDataAppenderSettingRequest {
    private boolean allowReloadDataAppender;
}
