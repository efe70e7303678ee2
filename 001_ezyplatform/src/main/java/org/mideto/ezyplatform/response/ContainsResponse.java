/*
 * Holds one boolean answer, set at construction and read through its generated getter.
 */
package org.mideto.ezyplatform.response;

import lombok.Getter;

@Getter
public class ContainsResponse {
    private boolean contains;

    public ContainsResponse(boolean contains) {
        this.contains = contains;
    }
}
