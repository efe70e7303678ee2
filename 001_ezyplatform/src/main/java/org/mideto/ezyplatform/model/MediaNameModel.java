package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The id and the name of a media, enough to link to it.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MediaNameModel {

    private long id;
    private String name;
}
