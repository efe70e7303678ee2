package org.mideto.ezyplatform.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;

import org.mideto.ezyplatform.entity.AdminActivityHistory;
import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.entity.DataIndex;
import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.entity.DataRecordCount;
import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Base of the programs' converters from models to entities; new rows take their times from the
 * clock.
 */
public class DefaultModelToEntityConverter {

    protected final ClockProxy clock;
    protected final ObjectMapper objectMapper;

    public DefaultModelToEntityConverter(ClockProxy clock, ObjectMapper objectMapper) {
        this.clock = clock;
        this.objectMapper = objectMapper;
    }

    /**
     * A count of 0 rows of the data type, counted now up to no row.
     */
    public DataRecordCount toNewDataRecordCount(String dataType) {
        LocalDateTime now = clock.nowDateTime();
        DataRecordCount entity = new DataRecordCount();
        entity.setDataType(dataType);
        entity.setLastCountedAt(now);
        entity.setCreatedAt(now);
        return entity;
    }

    /**
     * A new setting row holding the value (its text form) of the data type; created and updated
     * now.
     */
    public Setting toSettingEntity(String name, String dataType, String value) {
        LocalDateTime now = clock.nowDateTime();
        Setting entity = new Setting();
        entity.setName(name);
        entity.setDataType(dataType);
        entity.setValue(value);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    /**
     * Puts the value and its data type into the row and marks it updated now, which is what the
     * watchers of the setting look at.
     */
    public void mergeToSettingEntity(String dataType, String value, Setting entity) {
        entity.setDataType(dataType);
        entity.setValue(value);
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * A new media row (id 0 until it is saved) from the model's fields; the model's times are not
     * used, the row is created and updated now.
     */
    public Media toEntity(MediaModel model) {
        LocalDateTime now = clock.nowDateTime();
        Media entity = new Media();
        entity.setName(model.getName());
        entity.setUrl(model.getUrl());
        entity.setOriginalName(model.getOriginalName());
        entity.setGroupName(model.getGroupName());
        entity.setUploadFrom(model.getUploadFrom());
        entity.setType(model.getTypeText());
        entity.setMimeType(model.getMimeType());
        entity.setOwnerAdminId(model.getOwnerAdminId());
        entity.setOwnerUserId(model.getOwnerUserId());
        entity.setTitle(model.getTitle());
        entity.setCaption(model.getCaption());
        entity.setAlternativeText(model.getAlternativeText());
        entity.setDescription(model.getDescription());
        entity.setFileSize(model.getFileSize());
        entity.setPublicMedia(model.isPublicMedia());
        entity.setStatus(model.getStatus());
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    /**
     * Marks the media updated now, after its fields were changed.
     */
    public void markUpdated(Media entity) {
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * A new meta row of a data item, created and updated now.
     */
    public AdminMeta toAdminMetaEntity(
        long adminId,
        String metaKey,
        String metaValue
    ) {
        LocalDateTime now = clock.nowDateTime();
        AdminMeta entity = new AdminMeta();
        entity.setAdminId(adminId);
        entity.setMetaKey(metaKey);
        entity.setMetaValue(metaValue);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    public DataMeta toDataMetaEntity(
        String dataType,
        long dataId,
        String metaKey,
        String metaValue
    ) {
        LocalDateTime now = clock.nowDateTime();
        DataMeta entity = new DataMeta();
        entity.setDataType(dataType);
        entity.setDataId(dataId);
        entity.setMetaKey(metaKey);
        entity.setMetaValue(metaValue);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    public DataIndex toDataIndexEntity(
        String dataType,
        SaveDataKeywordModel model
    ) {
        DataIndex entity = new DataIndex();
        entity.setDataType(dataType);
        entity.setDataId(model.getDataId());
        entity.setKeyword(model.getKeyword());
        entity.setPriority(model.getPriority());
        entity.setCreatedAt(clock.nowDateTime());
        return entity;
    }

    public AdminActivityHistory toAdminActivityHistoryEntity(
        long adminId,
        String feature,
        String method,
        String uri,
        String uriType,
        Object parameters
    ) {
        return new AdminActivityHistory(
            0L,
            adminId,
            feature,
            method,
            uri,
            uriType,
            valueToJson(parameters),
            clock.nowDateTime()
        );
    }

    /**
     * The value as JSON text; a String is taken as JSON text already (a JSON setting's value as
     * the admin's settings API receives it).
     *
     * @throws IllegalArgumentException when the value can not be written as JSON
     */
    public String valueToJson(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("can not convert value to json", e);
        }
    }
}
