/*
 * Socket-module singleton of the default data-index service, built from the shared socket setting
 * service, the data-index repository and the model-to-entity converter, all passed unchanged to
 * the parent.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultDataIndexService;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketDataIndexRepository;

@EzySingleton
public class SocketDataIndexService extends DefaultDataIndexService {

    public SocketDataIndexService(
        SocketSettingService settingService,
        SocketDataIndexRepository dataIndexRepository,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            settingService,
            dataIndexRepository,
            modelToEntityConverter
        );
    }
}
