package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.io.EzyStrings;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;
import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.repo.MediaRepository;
import org.mideto.ezyplatform.request.UpdateMediaIncludeUrlRequest;
import org.mideto.ezyplatform.request.UpdateMediaRequest;

import static org.mideto.ezyplatform.util.StringConverters.trimOrNull;

/**
 * The media rows (ezy_media). Media are found by id or by their unique name; the files
 * themselves are handled by the media controller service.
 */
public class DefaultMediaService {

    /**
     * The data type of the media's meta rows, and the key of the rows naming its replaced files.
     */
    public static final String DATA_TYPE_MEDIA = "media";
    public static final String META_KEY_REPLACED_FILE = "replaced_file";
    public static final String META_KEY_DURATION_IN_MINUTES = "duration_in_minutes";

    protected final FileSystemManager fileSystemManager;
    protected final DefaultDataMetaService dataMetaService;
    protected final DefaultUniqueDataService uniqueDataService;
    protected final MediaRepository mediaRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;
    protected final DefaultResultToModelConverter resultToModelConverter;

    public DefaultMediaService(
        FileSystemManager fileSystemManager,
        DefaultDataMetaService dataMetaService,
        DefaultUniqueDataService uniqueDataService,
        MediaRepository mediaRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter,
        DefaultResultToModelConverter resultToModelConverter
    ) {
        this.fileSystemManager = fileSystemManager;
        this.dataMetaService = dataMetaService;
        this.uniqueDataService = uniqueDataService;
        this.mediaRepository = mediaRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        this.resultToModelConverter = resultToModelConverter;
    }

    public MediaModel getMediaById(long mediaId) {
        return entityToModelConverter.toModel(mediaRepository.findById(mediaId));
    }

    public MediaModel getMediaByName(String mediaName) {
        return entityToModelConverter.toModel(getMediaEntityByName(mediaName));
    }

    public MediaDetailsModel getMediaDetailsById(long mediaId) {
        return entityToModelConverter.toDetailsModel(mediaRepository.findById(mediaId));
    }

    public MediaDetailsModel getMediaDetailsByName(String mediaName) {
        return entityToModelConverter.toDetailsModel(getMediaEntityByName(mediaName));
    }

    public MediaNameModel getMediaNameById(long mediaId) {
        return entityToModelConverter.toNameModel(mediaRepository.findById(mediaId));
    }

    /**
     * The media found, by id; unknown ids are left out.
     */
    public Map<Long, MediaNameModel> getMediaNameMapByIds(Collection<Long> mediaIds) {
        if (mediaIds == null || mediaIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return mediaRepository.findByIdIn(mediaIds)
            .stream()
            .collect(Collectors.toMap(Media::getId, entityToModelConverter::toNameModel));
    }

    public boolean containsMedia(String mediaName) {
        return !EzyStrings.isBlank(mediaName)
            && mediaRepository.containsByField("name", mediaName);
    }

    /**
     * False for an unknown media.
     */
    public boolean isPaymentRequiredByMediaId(long mediaId) {
        Media entity = mediaRepository.findById(mediaId);
        return entity != null && entity.isPaymentRequired();
    }

    /**
     * False for an unknown media.
     */
    public boolean isAccessToOwnerOnlyByMediaId(long mediaId) {
        Media entity = mediaRepository.findById(mediaId);
        return entity != null && entity.isAccessToOwnerOnly();
    }

    /**
     * Stores a new media; the answer holds its id and times.
     */
    public MediaModel addMedia(MediaModel model) {
        Media entity = modelToEntityConverter.toEntity(model);
        mediaRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * Takes the texts, the public flag and the owner-only flag of the request; the file size only
     * when it is positive, and the payment flag only when updatePaymentRequired is set. Null for
     * an unknown media.
     */
    public MediaModel updateMedia(long mediaId, UpdateMediaRequest request) {
        return updateMedia(mediaId, request, entity -> {});
    }

    /**
     * As updateMedia with an UpdateMediaRequest, and the URL of the media too. The type stays:
     * the media's file is kept in the folder of its type.
     */
    public MediaModel updateMedia(long mediaId, UpdateMediaIncludeUrlRequest request) {
        UpdateMediaRequest fields = new UpdateMediaRequest();
        fields.setOriginalName(request.getOriginalName());
        fields.setGroupName(request.getGroupName());
        fields.setAlternativeText(request.getAlternativeText());
        fields.setTitle(request.getTitle());
        fields.setCaption(request.getCaption());
        fields.setDescription(request.getDescription());
        fields.setFileSize(request.getFileSize());
        fields.setNotPublic(request.isNotPublic());
        fields.setAccessToOwnerOnly(request.isAccessToOwnerOnly());
        fields.setUpdatePaymentRequired(request.isUpdatePaymentRequired());
        fields.setPaymentRequired(request.isPaymentRequired());
        return updateMedia(mediaId, fields, entity -> entity.setUrl(trimOrNull(request.getUrl())));
    }

    private MediaModel updateMedia(
        long mediaId,
        UpdateMediaRequest request,
        Consumer<Media> moreUpdates
    ) {
        Media entity = mediaRepository.findById(mediaId);
        if (entity == null) {
            return null;
        }
        if (request.getOriginalName() != null) {
            entity.setOriginalName(request.getOriginalName().trim());
        }
        entity.setGroupName(trimOrNull(request.getGroupName()));
        entity.setAlternativeText(trimOrNull(request.getAlternativeText()));
        entity.setTitle(trimOrNull(request.getTitle()));
        entity.setCaption(trimOrNull(request.getCaption()));
        entity.setDescription(trimOrNull(request.getDescription()));
        if (request.getFileSize() > 0) {
            entity.setFileSize(request.getFileSize());
        }
        entity.setPublicMedia(!request.isNotPublic());
        entity.setAccessToOwnerOnly(request.isAccessToOwnerOnly());
        if (request.isUpdatePaymentRequired()) {
            entity.setPaymentRequired(request.isPaymentRequired());
        }
        moreUpdates.accept(entity);
        modelToEntityConverter.markUpdated(entity);
        mediaRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * Null for an unknown media.
     */
    public MediaModel updateMediaStatus(long mediaId, String status) {
        Media entity = mediaRepository.findById(mediaId);
        if (entity == null) {
            return null;
        }
        entity.setStatus(status);
        modelToEntityConverter.markUpdated(entity);
        mediaRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * Null for an unknown media.
     */
    public MediaModel updateMediaPublic(long mediaId, boolean publicMedia) {
        Media entity = mediaRepository.findById(mediaId);
        if (entity == null) {
            return null;
        }
        entity.setPublicMedia(publicMedia);
        modelToEntityConverter.markUpdated(entity);
        mediaRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * After the file of the media was replaced or made smaller. Null for an unknown media.
     */
    public MediaModel updateMediaFile(long mediaId, String mimeType, long fileSize) {
        Media entity = mediaRepository.findById(mediaId);
        if (entity == null) {
            return null;
        }
        entity.setMimeType(mimeType);
        entity.setFileSize(fileSize);
        modelToEntityConverter.markUpdated(entity);
        mediaRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * Remembers the name of the file the media had before it was made smaller.
     */
    public void updateOriginalSizeFileName(long mediaId, String fileName) {
        Media entity = mediaRepository.findById(mediaId);
        if (entity != null) {
            entity.setOriginalSizeFileName(fileName);
            mediaRepository.save(entity);
        }
    }

    /**
     * Remembers the name of a file the media had before it was replaced.
     */
    public void addReplacedFileName(long mediaId, String fileName) {
        dataMetaService.addDataMeta(DATA_TYPE_MEDIA, mediaId, META_KEY_REPLACED_FILE, fileName);
    }

    /**
     * Keeps the duration of an audio or video media; a null duration is not kept.
     */
    public void saveMediaDurationInMinutes(long mediaId, BigDecimal durationInMinutes) {
        if (durationInMinutes != null) {
            dataMetaService.addDataMeta(
                DATA_TYPE_MEDIA,
                mediaId,
                META_KEY_DURATION_IN_MINUTES,
                durationInMinutes.toPlainString()
            );
        }
    }

    /**
     * The last kept duration of the media, or null.
     */
    public BigDecimal getMediaDurationInMinutes(long mediaId) {
        String value = dataMetaService.getLatestMetaValue(
            DATA_TYPE_MEDIA,
            mediaId,
            META_KEY_DURATION_IN_MINUTES
        );
        return value == null ? null : new BigDecimal(value);
    }

    public void removeMediaById(long mediaId) {
        mediaRepository.delete(mediaId);
    }

    protected Media getMediaEntityByName(String mediaName) {
        return EzyStrings.isBlank(mediaName)
            ? null
            : mediaRepository.findByField("name", mediaName);
    }
}
