/*
 * Socket-module singleton of the default unique-data service, using the socket unique-data
 * repository and the two entity/model converters.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUniqueDataService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketUniqueDataRepository;

@EzySingleton
public class SocketUniqueDataService extends DefaultUniqueDataService {

    /**
     * The media service receives this same instance; arguments go to the parent unchanged and in
     * order.
     */
    public SocketUniqueDataService(
        SocketUniqueDataRepository uniqueDataRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            uniqueDataRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
