/*
 * Holds the ids of the letters that a read-letters request names.
 */
package org.mideto.ezyplatform.admin.request;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReadLettersRequest {

    private Set<Long> letterIds;
}
