/*
 * Holds a string-to-string property map, which starts as an immutable empty map.
 */
package org.mideto.ezyplatform.admin.request;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdatePropertiesRequest {
    private Map<String, String> properties = Collections.emptyMap();
}
