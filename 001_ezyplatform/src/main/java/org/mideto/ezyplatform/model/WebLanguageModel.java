package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A language the web is shown in. Languages sort by display order, then by code.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class WebLanguageModel implements Comparable<WebLanguageModel> {
    private String code;
    private String name;
    private String flag;
    private int displayOrder;
    private boolean active;

    @Override
    public int compareTo(WebLanguageModel other) {
        int result = Integer.compare(displayOrder, other.displayOrder);
        return result != 0 ? result : code.compareTo(other.code);
    }
}
