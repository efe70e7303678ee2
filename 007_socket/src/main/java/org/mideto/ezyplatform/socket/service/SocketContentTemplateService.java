/*
 * Socket-module singleton of the default content-template service, given the socket
 * content-template repository and all three socket converters: entity-to-model, model-to-entity
 * and result-to-model. It adds no behaviour of its own.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultContentTemplateService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.converter.SocketResultToModelConverter;
import org.mideto.ezyplatform.socket.repo.SocketContentTemplateRepository;

@EzySingleton
public class SocketContentTemplateService
    extends DefaultContentTemplateService {

    /**
     * Each converter is injected by concrete type and forwarded unchanged, in the same order, to
     * the parent.
     */
    public SocketContentTemplateService(
        SocketContentTemplateRepository contentTemplateRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter,
        SocketResultToModelConverter resultToModelConverter
    ) {
        super(
            contentTemplateRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
    }
}
