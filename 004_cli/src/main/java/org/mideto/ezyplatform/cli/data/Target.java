/*
 * Mutable JSON-bound target with a type and enable and active flags that default to true; unknown
 * JSON properties are ignored on reading.
 */
package org.mideto.ezyplatform.cli.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.mideto.ezyplatform.entity.TargetType;

@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Target {

    private TargetType type;
    private boolean enable = true;
    private boolean active = true;
}
