package org.mideto.ezyplatform.result;

import com.tvd12.ezyfox.database.annotation.EzyQueryResult;

import lombok.Getter;
import lombok.Setter;

/**
 * A query row holding an admin's id and names.
 */
@EzyQueryResult
@Getter
@Setter
public class AdminNameResult {
    private long id;
    private String username;
    private String displayName;
}
