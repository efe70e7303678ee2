package org.mideto.ezyplatform.constant;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class CommonConstants {

    /**
     * Typed nulls, for arguments and results that must be null on purpose. NULL_STRING must stay
     * null: PackageType uses it for "no fixed package name".
     */
    public static final String NULL_STRING = null;
    public static final Object NULL_OBJECT = null;
    public static final Void NULL_VOID = null;

    /**
     * The lowest value of a SQL DATETIME column, 1000-01-01 00:00:00; paging by update time starts
     * here.
     */
    public static final LocalDateTime MIN_SQL_DATETIME =
        LocalDateTime.of(1000, 1, 1, 0, 0, 0);

    /**
     * An admin's own pages, which sit in the admin_management controller but must stay open to
     * every signed-in admin. Stored settings can add URIs to these, never remove them.
     */
    public static final Set<String> DEFAULT_AUTO_PASS_URIS = unmodifiableSetOf(
        "/admins/me",
        "/admins/me/edit",
        "/admins/inbox",
        "/admins/inbox/{letterId}"
    );

    /**
     * Used when no accepted media MIME types are stored.
     */
    public static final Set<String> DEFAULT_ACCEPTED_IMAGE_TYPES = unmodifiableSetOf(
        "image/jpeg",
        "image/png",
        "image/gif",
        "image/webp",
        "image/bmp"
    );

    private CommonConstants() {
    }

    /**
     * The setting whose last-update time marks a change of the target's role features, for
     * example "web_role_features" for "WEB".
     */
    public static String settingNameTargetRoleFeatures(String targetType) {
        return targetType.toLowerCase(Locale.ENGLISH) + "_role_features";
    }

    private static Set<String> unmodifiableSetOf(String... values) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
    }
}
