/*
 * Media description assembled with a Lombok builder and read only through getters, covering size
 * and dimensions, naming, location, descriptive text, access flags and timestamps; unset numbers
 * stay zero and unset flags stay false.
 */
package org.mideto.ezyplatform.web.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MediaDetailsResponse {

    private long size;
    private long width;
    private long height;
    private long id;
    private String name;
    private String originalName;
    private String groupName;
    private String originalSizeFileName;
    private String url;
    private String uploadFrom;
    private String type;
    private String mimeType;
    private String title;
    private String caption;
    private String alternativeText;
    private String description;
    /**
     * The three access flags are independent booleans, so any combination of them can be set.
     */
    private boolean publicMedia;
    private boolean accessToOwnerOnly;
    private boolean paymentRequired;
    private String status;
    private long createdAt;
    private long updatedAt;
}
