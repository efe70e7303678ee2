package org.mideto.ezyplatform.result;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A query row holding only an id.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class IdResult {
    private long id;
}
