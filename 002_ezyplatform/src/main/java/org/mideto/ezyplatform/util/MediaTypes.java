/*
 * Maps a media type name to its storage folder, allowing custom upper-case names next to the
 * built-in MediaType values.
 */
package org.mideto.ezyplatform.util;

import java.util.Locale;
import java.util.regex.Pattern;

import org.mideto.ezyplatform.entity.MediaType;

public final class MediaTypes {

    /**
     * Upper-case letter first, then up to 48 upper-case letters, digits or underscores, so at most
     * 49 characters.
     */
    private static final Pattern CUSTOM_MEDIA_TYPE_PATTERN =
        Pattern.compile("^[A-Z][A-Z0-9_]{0,48}$");

    private MediaTypes() {
    }

    public static boolean isCustomMediaType(String mediaType) {
        return mediaType != null
            && MediaType.ofNameOrNull(mediaType) == null
            && CUSTOM_MEDIA_TYPE_PATTERN.matcher(mediaType).matches();
    }

    /**
     * A built-in name uses its own folder; a custom name such as "PROFILE_PHOTO" becomes
     * "profile-photos"; anything else falls back to the FILE folder.
     */
    public static String getMediaFolder(String mediaType) {
        MediaType builtInMediaType = MediaType.ofNameOrNull(mediaType);
        if (builtInMediaType != null) {
            return builtInMediaType.getFolder();
        }
        if (isCustomMediaType(mediaType)) {
            return mediaType
                .toLowerCase(Locale.ROOT)
                .replace('_', '-') + "s";
        }
        return MediaType.FILE.getFolder();
    }
}
