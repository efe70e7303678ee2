package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.util.Next;

import java.util.List;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.repo.DataMetaRepository;
import org.mideto.ezyplatform.repo.DataMetaTransactionalRepository;

/**
 * The meta values of data items (a data type and an id).
 */
public class DefaultDataMetaService {

    protected final DataMetaRepository dataMetaRepository;
    protected final DataMetaTransactionalRepository dataMetaTransactionalRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultDataMetaService(
        DataMetaRepository dataMetaRepository,
        DataMetaTransactionalRepository dataMetaTransactionalRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.dataMetaRepository = dataMetaRepository;
        this.dataMetaTransactionalRepository = dataMetaTransactionalRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * Adds a meta value; a data item may hold several values under one key.
     */
    public void addDataMeta(String dataType, long dataId, String metaKey, String metaValue) {
        dataMetaRepository.save(
            modelToEntityConverter.toDataMetaEntity(dataType, dataId, metaKey, metaValue)
        );
    }

    /**
     * The value of the data item's last added row with the key, or null.
     */
    public String getLatestMetaValue(String dataType, long dataId, String metaKey) {
        List<DataMeta> entities = dataMetaRepository
            .findByDataTypeAndDataIdAndMetaKeyOrderByIdDesc(
                dataType,
                dataId,
                metaKey,
                Next.limit(1)
            );
        return entities.isEmpty() ? null : entities.get(0).getMetaValue();
    }
}
