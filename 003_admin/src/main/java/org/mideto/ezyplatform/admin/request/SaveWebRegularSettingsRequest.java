/*
 * Carries the web side's regular settings: upload size limits, media replace, reduce, keep and
 * delete flags, a payment-required toggle, and three string sets. The sets are read with
 * SetStringDeserializer, and their getters take the place of Lombok's so that none of them returns
 * null. Boolean flags left out of the JSON stay false.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tvd12.ezyhttp.core.json.SetStringDeserializer;

import java.util.Collections;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveWebRegularSettingsRequest {
    private String maxUploadFileSize;
    private String maxUploadImageFileSize;
    private boolean allowReplaceMedia;
    private boolean allowReduceMediaFileSize;
    private boolean allowKeepingReplacedMedia;
    private boolean allowPermanentlyDeleteMedia;
    private boolean allowUserUpdateMediaPaymentRequired;
    /**
     * Left null when absent from the body; the getter below turns that into an empty set.
     */
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> acceptedMediaMimeTypes;
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> webAutoPassManagementUris;
    @JsonDeserialize(using = SetStringDeserializer.class)
    private Set<String> additionalPublicMediaStatuses;

    /**
     * Returns the immutable empty set in place of null, so adding to the result fails when no
     * types were sent.
     */
    public Set<String> getAcceptedMediaMimeTypes() {
        return acceptedMediaMimeTypes != null
            ? acceptedMediaMimeTypes
            : Collections.emptySet();
    }

    public Set<String> getWebAutoPassManagementUris() {
        return webAutoPassManagementUris != null
            ? webAutoPassManagementUris
            : Collections.emptySet();
    }

    public Set<String> getAdditionalPublicMediaStatuses() {
        return additionalPublicMediaStatuses != null
            ? additionalPublicMediaStatuses
            : Collections.emptySet();
    }
}
