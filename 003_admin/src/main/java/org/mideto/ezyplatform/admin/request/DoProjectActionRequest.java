package org.mideto.ezyplatform.admin.request;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.entity.ModuleType;

@Getter
@Setter
public class DoProjectActionRequest {
    /**
     * Module type names, e.g. "web-plugin"; none when the body leaves them out.
     */
    private List<String> moduleTypes = Collections.emptyList();
    private boolean restart;

    /**
     * The module types of the names, in their order; a name of no module type is left out.
     */
    public List<ModuleType> getModuleTypeEnums() {
        return moduleTypes.stream()
            .map(ModuleType::of)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }
}
