/*
 * Response holding one count, fixed by its all-arguments constructor.
 */
package org.mideto.ezyplatform.response;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CountResponse {
    private long count;
}
