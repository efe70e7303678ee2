package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A media as the services hand it out; times are epoch milliseconds and typeText is the stored type
 * (a MediaType name or a custom type).
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MediaModel {

    private long id;
    private String name;
    private String url;
    private String originalName;
    private String groupName;
    private String uploadFrom;
    private String typeText;
    private String mimeType;
    private long ownerAdminId;
    private long ownerUserId;
    private String title;
    private String caption;
    private String alternativeText;
    private String description;
    private long fileSize;
    private boolean publicMedia;
    private String status;
    private long createdAt;
    private long updatedAt;
}
