/*
 * Socket-module singleton of the mutable setting service, given the socket scheduler, a Jackson
 * ObjectMapper, the socket file-system manager, the setting repository and both entity/model
 * converters. No behaviour is added here.
 */
package org.mideto.ezyplatform.socket.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.MutableSettingService;
import org.mideto.ezyplatform.socket.concurrent.SocketScheduler;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.manager.SocketFileSystemManager;
import org.mideto.ezyplatform.socket.repo.SocketSettingRepository;

@EzySingleton
public class SocketSettingService
        extends MutableSettingService {

    /**
     * The admin and user access-token services and the data-index service all receive this one
     * instance, so they read the same settings.
     */
    public SocketSettingService(
        SocketScheduler scheduler,
        ObjectMapper objectMapper,
        SocketFileSystemManager fileSystemManager,
        SocketSettingRepository settingRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            scheduler,
            objectMapper,
            fileSystemManager,
            settingRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
