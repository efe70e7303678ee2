package org.mideto.ezyplatform.admin.util;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class AdminSortedMaps {

    private AdminSortedMaps() {}

    /**
     * The entries under a dotted key prefix, with the prefix cut off: with prefix "a", key "a.b"
     * becomes "b" and key "a" itself becomes "". Other keys are left out.
     */
    public static SortedMap<String, String> getMapByPrefix(
        Map<String, String> map,
        String prefix
    ) {
        SortedMap<String, String> answer = new TreeMap<>();
        String keyPrefix = prefix + ".";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key.equals(prefix)) {
                answer.put("", entry.getValue());
            } else if (key.startsWith(keyPrefix)) {
                answer.put(key.substring(keyPrefix.length()), entry.getValue());
            }
        }
        return answer;
    }
}
