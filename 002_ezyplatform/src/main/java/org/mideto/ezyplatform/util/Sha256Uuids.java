/*
 * Builds an id that changes on every call by appending a random UUID to the given string and
 * passing the result to EzySHA256.cryptUtfToLowercase.
 */
package org.mideto.ezyplatform.util;

import com.tvd12.ezyfox.security.EzySHA256;

import java.util.UUID;

public final class Sha256Uuids {

    private Sha256Uuids() {
    }

    public static String generateUuid(String uniqueString) {
        return EzySHA256.cryptUtfToLowercase(
            uniqueString + UUID.randomUUID());
    }
}
