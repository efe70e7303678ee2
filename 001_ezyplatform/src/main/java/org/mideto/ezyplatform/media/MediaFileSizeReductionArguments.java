/*
 * Read-only bundle, set through Lombok's builder, carrying a media record, its type, its file and
 * a target size.
 */
package org.mideto.ezyplatform.media;

import java.io.File;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.entity.MediaType;
import org.mideto.ezyplatform.model.MediaModel;

@Getter
@Builder
public class MediaFileSizeReductionArguments {
    private MediaModel media;
    private MediaType mediaType;
    private File mediaFilePath;
    private long expectedFileSize;
}
