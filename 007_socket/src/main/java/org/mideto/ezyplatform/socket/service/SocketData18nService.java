/*
 * Socket-module singleton of the default i18n data service, backed by the socket DataI18n
 * repository and the model-to-entity converter; it only forwards these to its parent.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultData18nService;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketDataI18nRepository;

@EzySingleton
public class SocketData18nService extends DefaultData18nService {

    public SocketData18nService(
        SocketDataI18nRepository dataI18nRepository,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(dataI18nRepository, modelToEntityConverter);
    }
}
