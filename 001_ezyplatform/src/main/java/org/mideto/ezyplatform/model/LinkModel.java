package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A link of a data item; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LinkModel {
    private long id;
    private String linkType;
    private String linkUri;
    private String dataType;
    private long dataId;
    private long createdAt;
    private long updatedAt;
}
