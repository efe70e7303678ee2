package org.mideto.ezyplatform.admin.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The key of a RunScriptHistory: a script of a module, equal when all three parts are equal.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class RunScriptHistoryId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String moduleType;
    private String moduleName;
    private String scriptName;
}
