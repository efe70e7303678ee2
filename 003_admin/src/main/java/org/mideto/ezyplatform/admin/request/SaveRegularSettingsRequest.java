/*
 * Carries the admin panel's regular settings in one JSON body: language, environment, statistics
 * opt-in, upload and image size limits, disk usage cap, media handling flags, accepted MIME types,
 * URI and status sets, mail schedule type and paging sizes. Lombok supplies accessors. The three
 * hand-written set getters take the place of Lombok's and never return null.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tvd12.ezyhttp.core.json.SetStringDeserializer;

import java.util.Collections;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.constant.ScheduleType;

@Getter
@Setter
public class SaveRegularSettingsRequest {

    private String defaultAdminLanguage;
    private String environmentType;
    private boolean allowSendStatisticsData;
    private String maxUploadFileSize;
    private String maxUploadImageFileSize;
    private String maxReducedImageFileSize;
    private int maxDiskUsagePercentage;
    private boolean allowReduceMediaFileSize;
    private boolean allowKeepingReplacedMedia;
    private boolean allowPermanentlyDeleteMedia;
    private boolean keepOriginalSizeImageFile;
    /**
     * The set fields are read with SetStringDeserializer. When a key is missing from the body the
     * field stays null, and its getter then covers that case.
     */
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> acceptedMediaMimeTypes;
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> adminAutoPassManagementUris;
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> additionalPublicMediaStatuses;
    private ScheduleType newPlatformMailScheduleType;
    private int numberOfMediaPerPage;
    private int paginationCountLimit;

    /**
     * Returns an immutable empty set when the field is null, so callers can iterate without a null
     * check but cannot add to the result.
     */
    public Set<String> getAcceptedMediaMimeTypes() {
        return acceptedMediaMimeTypes != null
            ? acceptedMediaMimeTypes
            : Collections.emptySet();
    }

    public Set<String> getAdminAutoPassManagementUris() {
        return adminAutoPassManagementUris != null
            ? adminAutoPassManagementUris
            : Collections.emptySet();
    }

    public Set<String> getAdditionalPublicMediaStatuses() {
        return additionalPublicMediaStatuses != null
            ? additionalPublicMediaStatuses
            : Collections.emptySet();
    }
}
