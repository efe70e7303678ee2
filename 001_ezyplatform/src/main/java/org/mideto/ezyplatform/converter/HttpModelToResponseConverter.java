package org.mideto.ezyplatform.converter;

import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.response.MediaResponse;

/**
 * Base of the programs' converters from models to HTTP responses.
 */
public class HttpModelToResponseConverter {

    /**
     * type is the model's stored type text and size its file size.
     */
    public MediaResponse toMediaResponse(MediaModel model) {
        return MediaResponse.builder()
            .id(model.getId())
            .name(model.getName())
            .url(model.getUrl())
            .originalName(model.getOriginalName())
            .groupName(model.getGroupName())
            .uploadFrom(model.getUploadFrom())
            .type(model.getTypeText())
            .mimeType(model.getMimeType())
            .title(model.getTitle())
            .caption(model.getCaption())
            .alternativeText(model.getAlternativeText())
            .description(model.getDescription())
            .publicMedia(model.isPublicMedia())
            .size(model.getFileSize())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .updatedAt(model.getUpdatedAt())
            .build();
    }
}
