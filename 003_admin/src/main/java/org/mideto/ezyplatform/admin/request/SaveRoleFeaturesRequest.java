/*
 * Holds a nested map for saving role features, keyed first by feature name.
 */
package org.mideto.ezyplatform.admin.request;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveRoleFeaturesRequest {
    private Map<String, Map<String, List<String>>> methodsUriMapByFeature;
}
