package org.mideto.ezyplatform.entity;

import java.util.Collections;
import java.util.Set;

/**
 * The status of a media, stored by name in Media.status.
 */
public enum MediaStatus {

    ADDED,
    ARCHIVED,
    REMOVED;

    /**
     * The statuses that a media list leaves out when no status is asked for.
     */
    public static final Set<String> INVISIBLE_STATUSES =
        Collections.singleton(REMOVED.toString());
}
