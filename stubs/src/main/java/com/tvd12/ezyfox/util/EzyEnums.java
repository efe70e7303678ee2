// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class EzyEnums {

    private EzyEnums() {}

    /**
     * Maps every constant of the enum by the key the function gives it.
     */
    public static <K, E extends Enum<E>> Map<K, E> enumMap(
        Class<E> enumClass,
        Function<E, K> keyMapper
    ) {
        Map<K, E> answer = new HashMap<>();
        for (E constant : enumClass.getEnumConstants()) {
            answer.put(keyMapper.apply(constant), constant);
        }
        return answer;
    }
}
