// Replacement written for this project from its callers; not the original library.
package com.tvd12.properties.file.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    // Distinct first dotted segments of the keys, in the map's iteration order:
    // "menu.a.b" gives "menu", "x" gives "x". Callers pass Properties and SortedMap<String, String>.
    public static List<String> getFirstPropertyKeyList(Map<?, ?> properties) {
        Set<String> answer = new LinkedHashSet<>();
        for (Object key : properties.keySet()) {
            String text = key.toString();
            int dot = text.indexOf('.');
            answer.add(dot < 0 ? text : text.substring(0, dot));
        }
        return new ArrayList<>(answer);
    }
}
