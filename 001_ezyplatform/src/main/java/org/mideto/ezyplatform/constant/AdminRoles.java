package org.mideto.ezyplatform.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The admin roles the platform makes itself, whose names and features stay as they are.
 */
public final class AdminRoles {

    public static final Set<String> UNMODIFIABLE_ROLE_NAMES = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("super_admin", "devops"))
    );

    private AdminRoles() {
    }
}
