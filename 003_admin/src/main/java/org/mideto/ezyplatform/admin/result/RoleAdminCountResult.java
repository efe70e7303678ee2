/*
 * Query result row that pairs a role id with its admin count, filled through Lombok setters.
 */
package org.mideto.ezyplatform.admin.result;

import com.tvd12.ezyfox.database.annotation.EzyQueryResult;

import lombok.Getter;
import lombok.Setter;

@EzyQueryResult
@Getter
@Setter
public class RoleAdminCountResult {
    private long roleId;
    private long adminCount;
}
