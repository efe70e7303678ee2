/*
 * Serves the media routes. Each route that reads or changes one stored media first passes it
 * through getAccessibleMedia (for reads) or getModifiableMedia (for changes), and finds its file
 * through getMediaFilePath. New content always lands in a temporary file first, either received
 * from a multipart part or downloaded from a URL. It then goes through MIME detection and
 * MediaValidator, and is moved to its final path. The temporary file is deleted in a finally block
 * on every path. Apart from the injected collaborators the service keeps no state between calls,
 * so each request works only on its own files and models.
 */
package org.mideto.ezyplatform.controller.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.concurrent.callback.EzyResultCallback;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.resources.ResourceDownloadManager;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.mideto.ezyplatform.converter.HttpModelToResponseConverter;
import org.mideto.ezyplatform.converter.HttpRequestToModelConverter;
import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.entity.MediaType;
import org.mideto.ezyplatform.event.CheckMediaAccessEvent;
import org.mideto.ezyplatform.event.EventHandlerManager;
import org.mideto.ezyplatform.event.GetMediaDetailsEvent;
import org.mideto.ezyplatform.event.GetMediaFilePathEvent;
import org.mideto.ezyplatform.event.MediaAddedEvent;
import org.mideto.ezyplatform.event.MediaDownloadEvent;
import org.mideto.ezyplatform.event.MediaFileSizeReducedEvent;
import org.mideto.ezyplatform.event.MediaFileSizeReductionEvent;
import org.mideto.ezyplatform.event.MediaRemovedEvent;
import org.mideto.ezyplatform.event.MediaReplacedEvent;
import org.mideto.ezyplatform.event.MediaUpdatedEvent;
import org.mideto.ezyplatform.event.MediaUploadEvent;
import org.mideto.ezyplatform.event.MediaUploadedEvent;
import org.mideto.ezyplatform.event.ValidateMediaOwnerEvent;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.media.MediaFileSizeReductionArguments;
import org.mideto.ezyplatform.media.MediaUpDownloaderManager;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.MediaFilter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationModelFetchers;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.request.AddMediaFromUrlRequest;
import org.mideto.ezyplatform.request.UpdateMediaIncludeUrlRequest;
import org.mideto.ezyplatform.request.UpdateMediaRequest;
import org.mideto.ezyplatform.response.MediaResponse;
import org.mideto.ezyplatform.response.ReplacedMediaFileResponse;
import org.mideto.ezyplatform.service.DefaultMediaService;
import org.mideto.ezyplatform.service.ImageFileService;
import org.mideto.ezyplatform.service.MediaFileService;
import org.mideto.ezyplatform.service.PaginationDataMetaService;
import org.mideto.ezyplatform.service.PaginationMediaService;
import org.mideto.ezyplatform.service.SettingService;
import org.mideto.ezyplatform.validator.CommonValidator;
import org.mideto.ezyplatform.validator.MediaValidator;

/**
 * The media work of the programs' media routes: streaming, uploading, replacing, reducing,
 * updating and removing media and their files, and listing them.
 *
 * <p>byAdminId and byUserId name who asks (0 for nobody). A route gives the condition a media
 * must meet for the requester (ownership, a public status ...); a media that misses it is still
 * reachable when a CheckMediaAccessEvent handler answers true, and a change of a media is refused
 * when a ValidateMediaOwnerEvent handler throws. The other media events are fired around each
 * step, as their names say. The settings read are the admin's (admin_...) when an admin asks and
 * the web's (web_...) otherwise.
 *
 * <p>The multipart routes are asynchronous: their answer (the media, as JSON) is written here, and
 * the request completed.
 */
public class MediaControllerService extends EzyLoggable {

    /**
     * The name of the multipart part that carries the upload. It is also the key of the "required"
     * error and the fallback original name when none can be read.
     */
    public static final String PART_FILE = "file";

    protected final HttpClient httpClient;
    protected final EventHandlerManager eventHandlerManager;
    protected final FileSystemManager fileSystemManager;
    protected final EzyInputStreamLoader inputStreamLoader;
    protected final MediaUpDownloaderManager mediaUpDownloaderManager;
    protected final ObjectMapper objectMapper;
    protected final ResourceDownloadManager resourceDownloadManager;
    /**
     * Used to look up the ImageFileService bean only when a reduction falls back to it, not at
     * construction time.
     */
    protected final EzySingletonFactory singletonFactory;
    protected final DefaultMediaService mediaService;
    protected final MediaFileService mediaFileService;
    protected final PaginationDataMetaService paginationDataMetaService;
    protected final PaginationMediaService paginationMediaService;
    protected final SettingService settingService;
    protected final CommonValidator commonValidator;
    protected final MediaValidator mediaValidator;
    /**
     * The page-token converter for data meta rows, used for the replaced file history.
     */
    protected final PaginationParameterConverter dataMetaPaginationParameterConverter;
    /**
     * The page-token converter for media rows, used for the media list.
     */
    protected final PaginationParameterConverter mediaPaginationParameterConverter;
    protected final HttpModelToResponseConverter modelToResponseConverter;
    protected final HttpRequestToModelConverter requestToModelConverter;

    public MediaControllerService(
        HttpClient httpClient,
        EventHandlerManager eventHandlerManager,
        FileSystemManager fileSystemManager,
        EzyInputStreamLoader inputStreamLoader,
        MediaUpDownloaderManager mediaUpDownloaderManager,
        ObjectMapper objectMapper,
        ResourceDownloadManager resourceDownloadManager,
        EzySingletonFactory singletonFactory,
        DefaultMediaService mediaService,
        MediaFileService mediaFileService,
        PaginationDataMetaService paginationDataMetaService,
        PaginationMediaService paginationMediaService,
        SettingService settingService,
        CommonValidator commonValidator,
        MediaValidator mediaValidator,
        PaginationParameterConverter dataMetaPaginationParameterConverter,
        PaginationParameterConverter mediaPaginationParameterConverter,
        HttpModelToResponseConverter modelToResponseConverter,
        HttpRequestToModelConverter requestToModelConverter
    ) {
        this.httpClient = httpClient;
        this.eventHandlerManager = eventHandlerManager;
        this.fileSystemManager = fileSystemManager;
        this.inputStreamLoader = inputStreamLoader;
        this.mediaUpDownloaderManager = mediaUpDownloaderManager;
        this.objectMapper = objectMapper;
        this.resourceDownloadManager = resourceDownloadManager;
        this.singletonFactory = singletonFactory;
        this.mediaService = mediaService;
        this.mediaFileService = mediaFileService;
        this.paginationDataMetaService = paginationDataMetaService;
        this.paginationMediaService = paginationMediaService;
        this.settingService = settingService;
        this.commonValidator = commonValidator;
        this.mediaValidator = mediaValidator;
        this.dataMetaPaginationParameterConverter = dataMetaPaginationParameterConverter;
        this.mediaPaginationParameterConverter = mediaPaginationParameterConverter;
        this.modelToResponseConverter = modelToResponseConverter;
        this.requestToModelConverter = requestToModelConverter;
    }

    // ----- download ---------------------------------------------------------------------------

    /**
     * Streams the media's file. Unless exposePrivateMedia is set, a media that is not public is
     * sent to its owner only (or as a CheckMediaAccessEvent handler allows). Handlers of the
     * MediaDownloadEvent may refuse by throwing. An @Async route's request is completed once the
     * file is sent.
     */
    public void getMediaByName(
        RequestArguments requestArguments,
        long byAdminId,
        long byUserId,
        String mediaName,
        boolean exposePrivateMedia,
        Predicate<MediaModel> validMediaCondition
    ) throws Exception {
        // A null lookup result ends here with 404. A media that misses the route's condition gets
        // 403 unless a CheckMediaAccessEvent handler allows it.
        MediaModel media = getAccessibleMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            validMediaCondition
        );
        // The checks run in order, and the access event is fired only when everything before it
        // fails. exposePrivateMedia skips them all. A public media passes, and so does one owned
        // by the requester.
        if (!exposePrivateMedia
            && !media.isPublicMedia()
            && !isOwner(media, byAdminId, byUserId)
            && !isAccessGranted(byAdminId, byUserId, media)
        ) {
            throw new HttpForbiddenException(Collections.singletonMap("media", "forbidden"));
        }
        // The event is fired before the file is looked at. A handler that throws therefore aborts
        // the download before any status or header is written.
        eventHandlerManager.handleEvent(
            MediaDownloadEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .requestArguments(requestArguments)
                .build()
        );
        // The record can exist while its file is gone from disk; that case is answered with 404,
        // not a 500.
        File file = getMediaFilePath(media);
        if (!file.isFile()) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        HttpServletResponse response = requestArguments.getResponse();
        response.setStatus(HttpServletResponse.SC_OK);
        // A media stored without a MIME type is sent as a generic binary stream.
        response.setContentType(
            media.getMimeType() != null ? media.getMimeType() : "application/octet-stream"
        );
        // The length comes from the file on disk, not from the stored file size, so it matches
        // what is actually streamed.
        response.setContentLengthLong(file.length());
        // The stream is opened before the branch below. Each branch is then responsible for
        // closing it: try-with-resources in the blocking branch, the callbacks in the asynchronous
        // one.
        InputStream inputStream = inputStreamLoader.load(file.toString());
        OutputStream outputStream = response.getOutputStream();
        AsyncContext asyncContext = requestArguments.getAsyncContext();
        // Without an async context the file is copied on the request thread, and the container
        // ends the request after this method returns.
        if (asyncContext == null) {
            try (InputStream in = inputStream) {
                in.transferTo(outputStream);
            }
            return;
        }
        // The copy runs on the download manager's threads. Both callbacks close the file and
        // complete the request, so the request ends whether the copy succeeds or fails.
        resourceDownloadManager.drainAsync(
            inputStream,
            outputStream,
            new EzyResultCallback<Boolean>() {
                @Override
                public void onResponse(Boolean result) {
                    closeQuietly(inputStream);
                    asyncContext.complete();
                }

                @Override
                public void onException(Exception e) {
                    // The error is logged and not rethrown, because the response may already be
                    // partly written. The boolean result of a successful copy is not read.
                    logger.info("send media: {} error", mediaName, e);
                    closeQuietly(inputStream);
                    asyncContext.complete();
                }
            }
        );
    }

    /**
     * The file of the media: the one a GetMediaFilePathEvent handler answers, else the one in the
     * upload folder.
     */
    public File getMediaFilePath(MediaModel media) {
        // A handler can point a media to a file outside the upload folder.
        Object file = eventHandlerManager.handleEvent(
            GetMediaFilePathEvent.builder()
                .media(media)
                .build()
        );
        // Only a File answer is used. Null, or an answer of any other type, falls back to the path
        // MediaFileService derives from the media.
        return file instanceof File ? (File) file : mediaFileService.getMediaFilePath(media);
    }

    // ----- upload -----------------------------------------------------------------------------

    /**
     * Stores the file of the multipart part "file" (or the first file part) as a new media of the
     * requester and answers it. The type comes from the content; an avatar must be an image.
     *
     * @throws HttpBadRequestException ({"file": "required"}) without a file, and as
     *     MediaValidator.validateMediaFile says
     */
    public void addMedia(
        HttpServletRequest request,
        HttpServletResponse response,
        String uploadFrom,
        long byAdminId,
        long byUserId,
        boolean avatar,
        boolean notPublic
    ) throws Exception {
        // Throws 400 when the request is not multipart or carries no file.
        Part part = getFilePart(request);
        String originalName = getOriginalName(part);
        // The part is copied to disk before any check, because MIME detection reads the content of
        // the file.
        File temporaryFile = receiveFile(part);
        MediaModel media;
        // The finally deletes the temporary file whether detection, validation or storing fails.
        // After a successful move the temporary path no longer exists.
        try {
            String mimeType = mediaValidator.detectMimeType(temporaryFile, originalName);
            // The avatar flag is passed only by this route; the URL and replace paths always pass
            // false.
            mediaValidator.validateMediaFile(byAdminId, mimeType, temporaryFile.length(), avatar);
            // An uploaded file has no URL. The media is public unless the route says notPublic.
            media = addMediaFile(
                temporaryFile,
                originalName,
                null,
                mimeType,
                uploadFrom,
                byAdminId,
                byUserId,
                !notPublic
            );
        } finally {
            FolderProxy.deleteFile(temporaryFile);
        }
        // The answer is written only after the finally block, so the temporary file is already
        // gone when the client gets the media.
        writeResponse(request, response, modelToResponseConverter.toMediaResponse(media));
    }

    /**
     * Fetches the file at the request's URL and stores it as a new media of the requester, as
     * the multipart addMedia does; the media keeps the URL. The duration is kept when the request
     * says saveDuration.
     *
     * @throws HttpBadRequestException ({"url": "invalid"}) when the file can't be fetched,
     *     ({"mimeType": "notAccepted"}) when the file is not of the request's type, and as
     *     MediaValidator.validateMediaFile says
     */
    public MediaModel addMedia(
        String uploadFrom,
        long byAdminId,
        long byUserId,
        AddMediaFromUrlRequest request,
        boolean notPublic
    ) {
        // The URL is trimmed. A null URL is passed on as is, and any exception it causes in the
        // download becomes the "url invalid" error below.
        String url = request.getUrl() == null ? null : request.getUrl().trim();
        File temporaryFile = mediaFileService.newTemporaryFile();
        try {
            // Any exception from making the folder, opening the file or downloading is turned into
            // the same 400. The outer finally still deletes the partial file.
            try {
                FolderProxy.mkdirs(temporaryFile.getParentFile());
                try (OutputStream outputStream = Files.newOutputStream(temporaryFile.toPath())) {
                    httpClient.download(url, outputStream);
                }
            } catch (Exception e) {
                logger.info("download media from url: {} error", url, e);
                throw new HttpBadRequestException(Collections.singletonMap("url", "invalid"));
            }
            // The name is the request's trimmed original name when it is not blank; otherwise it
            // is taken from the URL. For example, a URL path of /a/b/photo.png gives "photo.png".
            String originalName = request.getOriginalName() == null
                || request.getOriginalName().trim().isEmpty()
                ? getOriginalName(url)
                : request.getOriginalName().trim();
            String mimeType = mediaValidator.detectMimeType(temporaryFile, originalName);
            // A request type of null accepts any file. A request for IMAGE whose download is
            // detected as video/mp4 maps to VIDEO and is refused.
            if (request.getType() != null && request.getType() != toMediaType(mimeType)) {
                throw new HttpBadRequestException(
                    Collections.singletonMap("mimeType", "notAccepted")
                );
            }
            mediaValidator.validateMediaFile(byAdminId, mimeType, temporaryFile.length(), false);
            MediaModel media = addMediaFile(
                temporaryFile,
                originalName,
                url,
                mimeType,
                uploadFrom,
                byAdminId,
                byUserId,
                !notPublic && !request.isNotPublic()
            );
            // The duration is saved by a separate call after the media is stored. The returned
            // model is the one from addMediaFile, so it is not re-read after the duration is
            // saved.
            if (request.isSaveDuration()) {
                mediaService.saveMediaDurationInMinutes(
                    media.getId(),
                    request.getDurationInMinutes()
                );
            }
            return media;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            FolderProxy.deleteFile(temporaryFile);
        }
    }

    /**
     * Moves the received file in place of a new media of the requester, stores the media and
     * fires the upload, uploaded and added events.
     */
    protected MediaModel addMediaFile(
        File temporaryFile,
        String originalName,
        String url,
        String mimeType,
        String uploadFrom,
        long byAdminId,
        long byUserId,
        boolean publicMedia
    ) throws IOException {
        // The stored file name is generated from the original name by MediaFileService. The type
        // text comes from the MIME type's top-level type, and the size from the temporary file.
        MediaModel newMedia = MediaModel.builder()
            .name(mediaFileService.newMediaFileName(originalName))
            .originalName(originalName)
            .url(url)
            .uploadFrom(uploadFrom)
            .typeText(toMediaType(mimeType).toString())
            .mimeType(mimeType)
            .ownerAdminId(byAdminId)
            .ownerUserId(byUserId)
            .fileSize(temporaryFile.length())
            .publicMedia(publicMedia)
            .status(MediaStatus.ADDED.toString())
            .build();
        // The path is resolved from the model before it is stored. A GetMediaFilePathEvent handler
        // therefore sees a media that has not been stored yet.
        File file = getMediaFilePath(newMedia);
        // The file is moved before the upload event, so handlers get it at its final path.
        moveFile(temporaryFile, file);
        MediaModel media;
        // If an upload handler throws or storing the record fails with a runtime exception, the
        // moved file is deleted and the exception rethrown. No file is left without a record.
        try {
            eventHandlerManager.handleEvent(
                MediaUploadEvent.builder()
                    .byAdminId(byAdminId)
                    .byUserId(byUserId)
                    .media(newMedia)
                    .mediaFilePath(file)
                    .build()
            );
            media = mediaService.addMedia(newMedia);
        } catch (RuntimeException e) {
            FolderProxy.deleteFile(file);
            throw e;
        }
        // The uploaded and added events carry the stored media returned by the service. A failure
        // in their handlers does not remove the file or the record.
        eventHandlerManager.handleEvent(
            MediaUploadedEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .mediaFilePath(file)
                .build()
        );
        eventHandlerManager.handleEvent(
            MediaAddedEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .build()
        );
        return media;
    }

    // ----- replace ----------------------------------------------------------------------------

    public void replaceMedia(
        HttpServletRequest request,
        HttpServletResponse response,
        long byAdminId,
        long byUserId,
        long mediaId,
        Predicate<MediaModel> validMediaCondition
    ) throws Exception {
        // A null lookup for an unknown id ends with 404 inside getModifiableMedia.
        replaceMedia(
            request,
            response,
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            validMediaCondition
        );
    }

    public void replaceMedia(
        HttpServletRequest request,
        HttpServletResponse response,
        long byAdminId,
        long byUserId,
        String mediaName,
        Predicate<MediaModel> validMediaCondition
    ) throws Exception {
        replaceMedia(
            request,
            response,
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            validMediaCondition
        );
    }

    /**
     * Puts the uploaded file in place of the media's file, keeping name and type. When the
     * &lt;admin|web&gt;_allow_keeping_replaced_media setting is on, the old file is kept beside it
     * and listed in the media's replaced file history.
     *
     * @throws HttpBadRequestException ({"mimeType": "notAccepted"}) for a file of another media
     *     type, and as addMedia does
     */
    protected void replaceMedia(
        HttpServletRequest request,
        HttpServletResponse response,
        long byAdminId,
        long byUserId,
        MediaModel existingMedia,
        Predicate<MediaModel> validMediaCondition
    ) throws Exception {
        // Access and ownership are checked before the upload is read, so a refused request never
        // writes a temporary file.
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            existingMedia,
            validMediaCondition
        );
        Part part = getFilePart(request);
        File temporaryFile = receiveFile(part);
        MediaModel updatedMedia;
        File file;
        try {
            // Detection uses the name the client submitted. The media keeps its stored name
            // whatever the new file is called.
            String mimeType = mediaValidator.detectMimeType(
                temporaryFile,
                getOriginalName(part)
            );
            long fileSize = temporaryFile.length();
            mediaValidator.validateMediaFile(byAdminId, mimeType, fileSize, false);
            // A stored IMAGE media can only take another image; an upload detected as audio/mpeg
            // maps to AUDIO and gets 400. A stored type text that is not a built-in type takes any
            // file.
            if (!isSameMediaType(media.getTypeText(), toMediaType(mimeType))) {
                throw new HttpBadRequestException(
                    Collections.singletonMap("mimeType", "notAccepted")
                );
            }
            file = getMediaFilePath(media);
            // The setting is read for the requester's side, as settingPrefix picks: admin when an
            // admin asks, web otherwise.
            boolean keepReplacedFile = settingService.getBooleanValue(
                settingPrefix(byAdminId) + "_allow_keeping_replaced_media"
            );
            // An old file is kept only when it exists on disk. Without the setting it is simply
            // overwritten by the move below.
            if (keepReplacedFile && file.isFile()) {
                // The kept name is derived from the media's name and the current time in
                // milliseconds. It is placed in the same folder as the media's file.
                String replacedFileName = mediaFileService.newReplacedMediaFileName(
                    media.getName(),
                    System.currentTimeMillis()
                );
                moveFile(file, new File(file.getParentFile(), replacedFileName));
                // The kept name is recorded as a data meta row of the media;
                // getMediaReplacedFileHistory lists these rows.
                mediaService.addReplacedFileName(media.getId(), replacedFileName);
            }
            // REPLACE_EXISTING lets the new file take the path whether or not the old one was
            // moved away.
            moveFile(temporaryFile, file);
            // The stored MIME type and size are updated to those of the new file; the name and
            // type text stay.
            updatedMedia = mediaService.updateMediaFile(media.getId(), mimeType, fileSize);
        } finally {
            FolderProxy.deleteFile(temporaryFile);
        }
        // The event is fired after the temporary file is deleted. It carries the updated media but
        // not the requester.
        eventHandlerManager.handleEvent(
            MediaReplacedEvent.builder()
                .media(updatedMedia)
                .mediaFilePath(file)
                .build()
        );
        writeResponse(request, response, modelToResponseConverter.toMediaResponse(updatedMedia));
    }

    // ----- file size reduction ----------------------------------------------------------------

    public MediaFileSizeReductionResult reduceMediaFileSizeById(
        long byAdminId,
        long byUserId,
        long mediaId,
        long expectedFileSize,
        Predicate<MediaModel> validMediaCondition
    ) {
        return reduceMediaFileSize(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            expectedFileSize,
            validMediaCondition
        );
    }

    public MediaFileSizeReductionResult reduceMediaFileSizeByName(
        long byAdminId,
        long byUserId,
        String mediaName,
        long expectedFileSize,
        Predicate<MediaModel> validMediaCondition
    ) {
        return reduceMediaFileSize(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            expectedFileSize,
            validMediaCondition
        );
    }

    /**
     * The reduction itself is done by a MediaFileSizeReductionEvent handler; without one an image
     * is reduced by the program's ImageFileService, and other files stay as they are.
     *
     * @throws HttpBadRequestException ({"expectedFileSize": "invalid"}) when not positive
     */
    protected MediaFileSizeReductionResult reduceMediaFileSize(
        long byAdminId,
        long byUserId,
        MediaModel existingMedia,
        long expectedFileSize,
        Predicate<MediaModel> validMediaCondition
    ) {
        // The size is checked before the media is looked up, so a non-positive size gets 400 even
        // for an unknown media.
        if (expectedFileSize <= 0) {
            throw new HttpBadRequestException(
                Collections.singletonMap("expectedFileSize", "invalid")
            );
        }
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            existingMedia,
            validMediaCondition
        );
        File file = getMediaFilePath(media);
        // A record whose file is missing cannot be reduced and is answered with 404.
        if (!file.isFile()) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        // The size is read before any reduction, so it can be compared with the size afterwards.
        long originalFileSize = file.length();
        // A handler must answer a MediaFileSizeReductionResult or nothing, since any other answer
        // fails this cast.
        MediaFileSizeReductionResult result =
            (MediaFileSizeReductionResult) eventHandlerManager.handleEvent(
                MediaFileSizeReductionEvent.builder()
                    .byAdminId(byAdminId)
                    .byUserId(byUserId)
                    .media(media)
                    .mediaFilePath(file)
                    .expectedFileSize(expectedFileSize)
                    .build()
            );
        if (result == null) {
            // The image service returns the name under which the original-size file was kept, or
            // null. Only a non-null name is stored on the media.
            String originalSizeFileName = reduceImageFileSize(media, file, expectedFileSize);
            if (originalSizeFileName != null) {
                mediaService.updateOriginalSizeFileName(media.getId(), originalSizeFileName);
            }
        }
        // The size is read from disk again after either path. A handler's own result is still what
        // is returned.
        long reducedFileSize = file.length();
        if (result == null) {
            // Without a handler result, the result is built from the sizes measured here; for
            // example, 2,000,000 and 480,000 bytes.
            result = new MediaFileSizeReductionResult(originalFileSize, reducedFileSize);
        }
        // The stored size is updated, and the reduced event fired, only when the file's size
        // changed. An untouched file leaves the record as it is.
        if (reducedFileSize != originalFileSize) {
            MediaModel updatedMedia = mediaService.updateMediaFile(
                media.getId(),
                media.getMimeType(),
                reducedFileSize
            );
            eventHandlerManager.handleEvent(
                MediaFileSizeReducedEvent.builder()
                    .byAdminId(byAdminId)
                    .byUserId(byUserId)
                    .media(updatedMedia)
                    .mediaFilePath(file)
                    .build()
            );
        }
        return result;
    }

    /**
     * The IOException is wrapped because the reduction routes declare no checked exceptions.
     */
    private String reduceImageFileSize(MediaModel media, File file, long expectedFileSize) {
        try {
            // The bean is fetched at call time, not held as a field.
            return singletonFactory.getSingletonCast(ImageFileService.class).reduceImageFileSize(
                MediaFileSizeReductionArguments.builder()
                    .media(media)
                    .mediaType(toMediaType(media.getMimeType()))
                    .mediaFilePath(file)
                    .expectedFileSize(expectedFileSize)
                    .build()
            );
        } catch (IOException e) {
            throw new IllegalStateException("can not reduce media file: " + file, e);
        }
    }

    // ----- information ------------------------------------------------------------------------

    public void updateMedia(
        long byAdminId,
        long byUserId,
        long mediaId,
        UpdateMediaRequest request,
        Predicate<MediaModel> validMediaCondition
    ) {
        updateMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            request,
            validMediaCondition
        );
    }

    public void updateMedia(
        long byAdminId,
        long byUserId,
        String mediaName,
        UpdateMediaRequest request,
        Predicate<MediaModel> validMediaCondition
    ) {
        updateMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            request,
            validMediaCondition
        );
    }

    /**
     * As updateMedia with an UpdateMediaRequest, and the URL too; the duration is kept when the
     * request says updateDuration.
     */
    public void updateMedia(
        long byAdminId,
        long byUserId,
        long mediaId,
        UpdateMediaIncludeUrlRequest request,
        Predicate<MediaModel> validMediaCondition
    ) {
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            validMediaCondition
        );
        // The media is updated first and the duration saved afterwards. The event therefore
        // carries the model returned before the duration was saved.
        MediaModel updatedMedia = mediaService.updateMedia(media.getId(), request);
        if (request.isUpdateDuration()) {
            mediaService.saveMediaDurationInMinutes(
                media.getId(),
                request.getDurationInMinutes()
            );
        }
        fireMediaUpdatedEvent(byAdminId, byUserId, updatedMedia);
    }

    protected void updateMedia(
        long byAdminId,
        long byUserId,
        MediaModel existingMedia,
        UpdateMediaRequest request,
        Predicate<MediaModel> validMediaCondition
    ) {
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            existingMedia,
            validMediaCondition
        );
        fireMediaUpdatedEvent(
            byAdminId,
            byUserId,
            mediaService.updateMedia(media.getId(), request)
        );
    }

    /**
     * @throws HttpBadRequestException ({"status": "invalid"}) for a status that is no MediaStatus
     * @throws HttpNotFoundException ({"media": "notFound"}) for an unknown media
     */
    public void updateMediaStatus(long byAdminId, long byUserId, long mediaId, String status) {
        // The status must equal a MediaStatus's toString exactly, so the check is case-sensitive.
        // It is checked before the lookup, so a bad status gets 400 even for an unknown media.
        if (status == null
            || Arrays.stream(MediaStatus.values())
                .noneMatch(it -> it.toString().equals(status))
        ) {
            throw new HttpBadRequestException(Collections.singletonMap("status", "invalid"));
        }
        // The condition always passes, so only the media's existence and the
        // ValidateMediaOwnerEvent handlers decide whether the status may change.
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            it -> true
        );
        fireMediaUpdatedEvent(
            byAdminId,
            byUserId,
            mediaService.updateMediaStatus(media.getId(), status)
        );
    }

    public boolean isMediaPublic(
        long byAdminId,
        long byUserId,
        String mediaName,
        Predicate<MediaModel> validMediaCondition
    ) {
        // Only read access is needed to ask whether a media is public.
        return getAccessibleMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            validMediaCondition
        ).isPublicMedia();
    }

    public void updateMediaPublic(
        long byAdminId,
        long byUserId,
        String mediaName,
        boolean publicMedia,
        Predicate<MediaModel> validMediaCondition
    ) {
        // Changing visibility needs the same ownership check as any other change.
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            validMediaCondition
        );
        fireMediaUpdatedEvent(
            byAdminId,
            byUserId,
            mediaService.updateMediaPublic(media.getId(), publicMedia)
        );
    }

    private void fireMediaUpdatedEvent(long byAdminId, long byUserId, MediaModel media) {
        eventHandlerManager.handleEvent(
            MediaUpdatedEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .build()
        );
    }

    /**
     * The details a GetMediaDetailsEvent handler answers, else the stored ones.
     */
    public MediaDetailsModel getMediaDetailsById(
        long byAdminId,
        long byUserId,
        long mediaId,
        Predicate<MediaModel> validMediaCondition
    ) {
        return getMediaDetails(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            validMediaCondition
        );
    }

    public MediaDetailsModel getMediaDetailsByName(
        long byAdminId,
        long byUserId,
        String mediaName,
        Predicate<MediaModel> validMediaCondition
    ) {
        return getMediaDetails(
            byAdminId,
            byUserId,
            mediaService.getMediaByName(mediaName),
            validMediaCondition
        );
    }

    protected MediaDetailsModel getMediaDetails(
        long byAdminId,
        long byUserId,
        MediaModel existingMedia,
        Predicate<MediaModel> validMediaCondition
    ) {
        MediaModel media = getAccessibleMedia(
            byAdminId,
            byUserId,
            existingMedia,
            validMediaCondition
        );
        // A handler can answer richer details. A null answer, or one of another type, falls back
        // to the stored details of the media's id.
        Object details = eventHandlerManager.handleEvent(
            GetMediaDetailsEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .build()
        );
        return details instanceof MediaDetailsModel
            ? (MediaDetailsModel) details
            : mediaService.getMediaDetailsById(media.getId());
    }

    // ----- removal ----------------------------------------------------------------------------

    /**
     * Removes the media for good when the &lt;admin|web&gt;_allow_permanently_delete_media setting
     * allows it (the default), else marks it REMOVED, so that it can be restored.
     */
    public void removeMediaById(long byAdminId, long byUserId, long mediaId) {
        removeMediaById(byAdminId, byUserId, mediaId, false);
    }

    /**
     * @param permanently removes the media and its file whatever the setting says
     */
    public void removeMediaById(
        long byAdminId,
        long byUserId,
        long mediaId,
        boolean permanently
    ) {
        // The condition always passes, so existence and the owner-validation handlers are the only
        // gates.
        MediaModel media = getModifiableMedia(
            byAdminId,
            byUserId,
            mediaService.getMediaById(mediaId),
            it -> true
        );
        // The setting defaults to true. With permanently false and no stored setting, the media is
        // deleted for good.
        boolean deleteFile = permanently || settingService.getBooleanValue(
            settingPrefix(byAdminId) + "_allow_permanently_delete_media",
            true
        );
        if (deleteFile) {
            // The path is resolved while the record still exists. The record is then removed
            // before the file, so the file is deleted only after the record is gone.
            File file = getMediaFilePath(media);
            mediaService.removeMediaById(media.getId());
            FolderProxy.deleteFile(file);
        } else {
            // A soft removal keeps the file and only changes the status. The updated model
            // replaces the old one, so the event carries the new status.
            media = mediaService.updateMediaStatus(media.getId(), MediaStatus.REMOVED.toString());
        }
        // After a permanent removal the event carries the model read before the removal, because
        // the record no longer exists.
        eventHandlerManager.handleEvent(
            MediaRemovedEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .build()
        );
    }

    // ----- lists ------------------------------------------------------------------------------

    /**
     * The files the media had before it was replaced, newest first by default.
     */
    public PaginationModel<ReplacedMediaFileResponse> getMediaReplacedFileHistory(
        long mediaId,
        Predicate<MediaModel> validMediaCondition,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // The page size is checked before any lookup.
        commonValidator.validatePageSize(limit);
        // No requester is passed, so the route's condition, and any CheckMediaAccessEvent handler
        // with both ids at 0, alone decide whether the history can be read.
        MediaModel media = getAccessibleMedia(
            0L,
            0L,
            mediaService.getMediaById(mediaId),
            validMediaCondition
        );
        // Selects this media's data meta rows under the replaced-file key, the rows replaceMedia
        // adds when it keeps an old file.
        PaginationFilter filter = new PaginationFilter() {
            @Override
            public String matchingCondition() {
                return "e.dataType = :dataType AND e.dataId = :dataId AND e.metaKey = :metaKey";
            }

            @Override
            public Map<String, Object> parameters() {
                // A fresh map is built on each call, bound to the media's id.
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("dataType", DefaultMediaService.DATA_TYPE_MEDIA);
                parameters.put("dataId", media.getId());
                parameters.put("metaKey", DefaultMediaService.META_KEY_REPLACED_FILE);
                return parameters;
            }
        };
        PaginationModel<DataMeta> pagination = PaginationModelFetchers
            .getPaginationModelBySortOrder(
                paginationDataMetaService,
                dataMetaPaginationParameterConverter,
                filter,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
        // Each row's meta value is the kept file name that replaceMedia recorded.
        return pagination.map(it ->
            ReplacedMediaFileResponse.builder()
                .id(it.getId())
                .mediaId(it.getDataId())
                .fileName(it.getMetaValue())
                .build()
        );
    }

    public PaginationModel<MediaResponse> getMediaList(
        MediaFilter filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        commonValidator.validatePageSize(limit);
        // Nothing is checked per media here; the filter the route builds alone decides which media
        // are listed.
        return PaginationModelFetchers
            .getPaginationModelBySortOrder(
                paginationMediaService,
                mediaPaginationParameterConverter,
                filter,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            )
            .map(modelToResponseConverter::toMediaResponse);
    }

    // ----- access -----------------------------------------------------------------------------

    /**
     * @throws HttpNotFoundException ({"media": "notFound"}) for a missing media
     * @throws HttpForbiddenException ({"media": "forbidden"}) when the media misses the condition
     *     and no CheckMediaAccessEvent handler allows it
     */
    protected MediaModel getAccessibleMedia(
        long byAdminId,
        long byUserId,
        MediaModel media,
        Predicate<MediaModel> validMediaCondition
    ) {
        if (media == null) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        // The condition is tested first, and the access event is fired only when the media misses
        // it.
        if (!validMediaCondition.test(media) && !isAccessGranted(byAdminId, byUserId, media)) {
            throw new HttpForbiddenException(Collections.singletonMap("media", "forbidden"));
        }
        return media;
    }

    /**
     * An accessible media whose change the ValidateMediaOwnerEvent handlers do not refuse.
     */
    protected MediaModel getModifiableMedia(
        long byAdminId,
        long byUserId,
        MediaModel media,
        Predicate<MediaModel> validMediaCondition
    ) {
        MediaModel answer = getAccessibleMedia(
            byAdminId,
            byUserId,
            media,
            validMediaCondition
        );
        // The handlers' answer is not read; a handler refuses only by throwing.
        eventHandlerManager.handleEvent(
            ValidateMediaOwnerEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(answer)
                .build()
        );
        return answer;
    }

    private boolean isAccessGranted(long byAdminId, long byUserId, MediaModel media) {
        // Only Boolean.TRUE grants access; null, false or an answer of any other type leaves the
        // media refused.
        Object granted = eventHandlerManager.handleEvent(
            CheckMediaAccessEvent.builder()
                .byAdminId(byAdminId)
                .byUserId(byUserId)
                .media(media)
                .build()
        );
        return Boolean.TRUE.equals(granted);
    }

    private static boolean isOwner(MediaModel media, long byAdminId, long byUserId) {
        // An id of 0 never counts as an owner. A requester with user id 0 does not own a media
        // whose owner user id is 0.
        return (byAdminId > 0 && media.getOwnerAdminId() == byAdminId)
            || (byUserId > 0 && media.getOwnerUserId() == byUserId);
    }

    // ----- files ------------------------------------------------------------------------------

    /**
     * @throws HttpBadRequestException ({"file": "required"}) when the request has no file part
     */
    protected Part getFilePart(HttpServletRequest request) throws Exception {
        Part part = null;
        Collection<Part> parts;
        // getPart and getParts throw when the request is not multipart. That case is reported as a
        // missing file, not as a 500.
        try {
            part = request.getPart(PART_FILE);
            parts = request.getParts();
        } catch (Exception e) {
            throw new HttpBadRequestException(Collections.singletonMap(PART_FILE, "required"));
        }
        // When the part named "file" is absent or is not a file field, meaning it has no submitted
        // file name, the first part that has one is used instead.
        if (part == null || part.getSubmittedFileName() == null) {
            part = parts.stream()
                .filter(it -> it.getSubmittedFileName() != null)
                .findFirst()
                .orElse(null);
        }
        if (part == null) {
            throw new HttpBadRequestException(Collections.singletonMap(PART_FILE, "required"));
        }
        return part;
    }

    private static String getOriginalName(Part part) {
        String name = part.getSubmittedFileName();
        if (name == null) {
            return PART_FILE;
        }
        // some clients send the whole path
        String answer = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
            .trim();
        // A name that is blank after trimming becomes "file".
        return answer.isEmpty() ? PART_FILE : answer;
    }

    /**
     * The last segment of the URL's path, or "file".
     */
    private static String getOriginalName(String url) {
        String path = URI.create(url).getPath();
        // A path ending in a slash, such as /a/b/, or a URI without a path, leaves an empty
        // segment, and the name becomes "file".
        String answer = path == null ? "" : path.substring(path.lastIndexOf('/') + 1).trim();
        return answer.isEmpty() ? PART_FILE : answer;
    }

    private File receiveFile(Part part) throws IOException {
        // The temporary file's folder may not exist yet, so it is created before the copy.
        File file = mediaFileService.newTemporaryFile();
        FolderProxy.mkdirs(file.getParentFile());
        try (InputStream inputStream = part.getInputStream()) {
            // REPLACE_EXISTING lets the copy write over a file already at the temporary path.
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static void moveFile(File from, File to) throws IOException {
        // The target folder is created first, because a new media's folder may not exist yet.
        FolderProxy.mkdirs(to.getParentFile());
        Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * IMAGE, AUDIO or VIDEO by the MIME type's top-level type, FILE otherwise.
     */
    protected static MediaType toMediaType(String mimeType) {
        // Only the prefix is compared, so "image/png" gives IMAGE and "application/pdf" gives
        // FILE. The comparison is case-sensitive, so "IMAGE/PNG" also gives FILE.
        if (mimeType.startsWith("image/")) {
            return MediaType.IMAGE;
        }
        if (mimeType.startsWith("audio/")) {
            return MediaType.AUDIO;
        }
        if (mimeType.startsWith("video/")) {
            return MediaType.VIDEO;
        }
        return MediaType.FILE;
    }

    private static boolean isSameMediaType(String mediaType, MediaType fileMediaType) {
        MediaType builtInMediaType = MediaType.ofNameOrNull(mediaType);
        // A stored type text that gives no built-in MediaType accepts a file of any type.
        return builtInMediaType == null || builtInMediaType == fileMediaType;
    }

    private static String settingPrefix(long byAdminId) {
        // Any positive admin id chooses the admin settings; for example, id 7 reads
        // admin_allow_keeping_replaced_media, while 0 reads web_allow_keeping_replaced_media.
        return byAdminId > 0 ? "admin" : "web";
    }

    private void writeResponse(
        HttpServletRequest request,
        HttpServletResponse response,
        Object body
    ) throws IOException {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        // The whole body is serialized to bytes before it is written.
        response.getOutputStream().write(objectMapper.writeValueAsBytes(body));
        // Only a request already in async mode is completed here; otherwise the container ends it
        // after the route returns.
        if (request.isAsyncStarted()) {
            request.getAsyncContext().complete();
        }
    }

    private void closeQuietly(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            // A failed close is only logged at debug level, so it does not change the outcome of
            // the download.
            logger.debug("close media stream error", e);
        }
    }
}
