/*
 * Holds a target type and whether it is enabled, read from JSON that may carry extra keys.
 */
package org.mideto.ezyplatform.admin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.mideto.ezyplatform.entity.TargetType;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
public class Target {

    private TargetType type;
    /**
     * A target is enabled unless the input sets this to false.
     */
    private boolean enable = true;
}
