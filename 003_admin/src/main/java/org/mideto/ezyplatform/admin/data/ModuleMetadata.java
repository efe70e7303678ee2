package org.mideto.ezyplatform.admin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One entry of a module list file under .runtime/<target> (plugins.txt, themes.txt, apps.txt): the
 * module's folder name and whether it is active. Unknown JSON fields are ignored.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleMetadata {

    private String name;
    private boolean active;
}
