/*
 * Describes the request to reduce a media file's size, for the people who write its handlers. The
 * argument is the event with two optional ids and three required fields: media, file path and
 * expected size. The answer is a MediaFileSizeReductionResult giving the sizes before and after.
 * The name matches the key EventHandlerManager derives from the event's class.
 */
package org.mideto.ezyplatform.event;

import java.io.File;
import java.util.Arrays;

import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the request to make a media file smaller.
 */
public class MediaFileSizeReductionEventSchemaFetcher implements EventSchemaFetcher {

    /**
     * Handlers registered under this class name receive each MediaFileSizeReductionEvent passed to
     * EventHandlerManager.handleEvent(Object).
     */
    @Override
    public String getEventName() {
        // Must equal MediaFileSizeReductionEventHandler's name so the two pair up.
        return MediaFileSizeReductionEvent.class.getName();
    }

    /**
     * The result decides how far dispatch goes. A handler that cannot reduce the file returns null
     * and EventHandlerManager moves to the next one. The first result that is not null ends the
     * loop, so at most one handler's reduction is reported. If none answers, handleEvent returns
     * null.
     */
    @Override
    public EventSchema getSchema() {
        // Only the two ids are left with required false, Lombok's builder default. The example
        // 102400 is 100 × 1024 bytes, or 100 KiB, written as a string because DataSchema.example
        // is a String.
        return EventSchema.builder()
            .description("Ask handlers to reduce the size of a media file.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaFileSizeReductionEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin reducing the media file size, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user reducing the media file size, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item whose file is reduced.")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("mediaFilePath")
                        .dataType(File.class)
                        .required(true)
                        .description("The media file path to reduce.")
                        .example("/data/media/example.jpg")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("expectedFileSize")
                        .dataType(Long.class)
                        .required(true)
                        .description("The file size in bytes to reduce to.")
                        .example("102400")
                        .build()
                ))
                .build())
            .resultSchema(EventSchema.DataSchema.builder()
                .name("result")
                .dataType(MediaFileSizeReductionResult.class)
                .description("The file sizes before and after, null if the handler does not reduce it.")
                .build())
            .build();
    }
}
