/*
 * Carries a setting's name, value and data type name, plus a last-update-time flag.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddSettingRequest {
    private String name;
    private String value;
    private String dataType;
    private boolean changeLastUpdateTime;
}
