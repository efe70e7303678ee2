package org.mideto.ezyplatform.manager;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared base of the programs' managers of the URI templates that pass the feature permission
 * check for every signed-in caller (plug-ins add theirs).
 */
public class AutoPassUriTemplateManager {

    private final Set<String> uriTemplates = ConcurrentHashMap.newKeySet();

    public void addAutoPassUriTemplates(Collection<String> uriTemplates) {
        this.uriTemplates.addAll(uriTemplates);
    }

    public boolean isAutoPassUriTemplate(String uriTemplate) {
        return uriTemplates.contains(uriTemplate);
    }
}
