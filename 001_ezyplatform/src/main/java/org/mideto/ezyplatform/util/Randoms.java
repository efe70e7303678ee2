package org.mideto.ezyplatform.util;

import java.util.concurrent.ThreadLocalRandom;

public final class Randoms {

    private Randoms() {
    }

    /**
     * A display name for someone who gave none, such as "User 482193": "User " and six random
     * digits.
     */
    public static String randomName() {
        return "User " + ThreadLocalRandom.current().nextInt(100_000, 1_000_000);
    }
}
