/*
 * Socket-module singleton of the default media service, combining the socket file-system manager,
 * the socket data-meta and unique-data services, the media repository and the three socket
 * converters. It defines no behaviour of its own.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultMediaService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.converter.SocketResultToModelConverter;
import org.mideto.ezyplatform.socket.manager.SocketFileSystemManager;
import org.mideto.ezyplatform.socket.repo.SocketMediaRepository;

@EzySingleton
public class SocketMediaService
        extends DefaultMediaService {

    /**
     * The two service arguments are this package's own singletons, shared with other callers; all
     * seven reach the parent unchanged and in order.
     */
    public SocketMediaService(
        SocketFileSystemManager fileSystemManager,
        SocketDataMetaService dataMetaService,
        SocketUniqueDataService uniqueDataService,
        SocketMediaRepository mediaRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter,
        SocketResultToModelConverter resultToModelConverter
    ) {
        super(
            fileSystemManager,
            dataMetaService,
            uniqueDataService,
            mediaRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
    }
}
