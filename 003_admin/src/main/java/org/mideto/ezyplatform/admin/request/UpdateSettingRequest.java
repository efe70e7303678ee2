/*
 * Holds one setting's name, value, data type and last-update-time flag.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateSettingRequest {
    private String name;
    private String value;
    private String dataType;
    private boolean changeLastUpdateTime;
}
