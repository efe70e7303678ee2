/*
 * Socket-module singleton of the default data-mapping service, fed with the socket data-mapping
 * repository and the entity-to-model and model-to-entity converters. It overrides nothing; the
 * constructor forwards its three arguments in order.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultDataMappingService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketDataMappingRepository;

@EzySingleton
public class SocketDataMappingService
    extends DefaultDataMappingService {

    public SocketDataMappingService(
        SocketDataMappingRepository dataMappingRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataMappingRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
