/*
 * Socket-module singleton of the default user-keyword service, given the socket user-keyword
 * repository and the model-to-entity converter, both forwarded unchanged to the parent.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserKeywordService;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketUserKeywordRepository;

@EzySingleton
public class SocketUserKeywordService
    extends DefaultUserKeywordService {

    public SocketUserKeywordService(
        SocketUserKeywordRepository userKeywordRepository,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(userKeywordRepository, modelToEntityConverter);
    }
}
