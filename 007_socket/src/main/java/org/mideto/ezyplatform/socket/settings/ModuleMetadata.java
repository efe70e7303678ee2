package org.mideto.ezyplatform.socket.settings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One entry of a module list file under .runtime/socket (plugins.txt, apps.txt): the module's
 * folder name and whether it is active. Unknown JSON fields are ignored.
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleMetadata {

    private String name;
    private boolean active;
}
