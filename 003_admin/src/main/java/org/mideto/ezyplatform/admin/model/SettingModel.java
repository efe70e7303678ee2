/*
 * Read-only setting record whose value is kept as a String beside its data type and creation and
 * update times.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.CommonSettingModel;

@Getter
@Builder
public class SettingModel implements CommonSettingModel {
    private long id;
    private String name;
    private String value;
    private String dataType;
    private long createdAt;
    private long updatedAt;
}
