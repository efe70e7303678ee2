/*
 * Maps string keys to Target objects; the builder stores the map reference it is given as is.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.admin.data.Target;

@Getter
@Builder
public class HomeDataResponse {
    private Map<String, Target> targets;

}
