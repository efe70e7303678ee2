/*
 * A Lombok holder of the full view of one media, with no setters generated. Besides what
 * MediaModel carries, it holds the image size, the name of the original-size file and the access
 * flags.
 */
package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Everything shown about one media; size is the file size in bytes and createdAt epoch
 * milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MediaDetailsModel {

    private long id;
    private String name;
    private String url;
    private String originalName;
    private String originalSizeFileName;
    private String groupName;
    private String uploadFrom;
    private String type;
    private String mimeType;
    private long ownerAdminId;
    private long ownerUserId;
    private String title;
    private String caption;
    private String alternativeText;
    private String description;
    /**
     * The size in bytes is a long, so a file past 2,147,483,647 bytes (the int limit) still fits.
     */
    private long size;
    private long width;
    private long height;
    private boolean publicMedia;
    private boolean accessToOwnerOnly;
    private boolean paymentRequired;
    private String status;
    private long createdAt;
}
