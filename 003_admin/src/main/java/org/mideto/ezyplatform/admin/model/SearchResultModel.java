package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

/**
 * One hit of the admin's global search: a title and the URL it leads to, the kind of hit (such as
 * "URL"), some content and the priority of the search service that found it.
 */
@Getter
@Builder
public class SearchResultModel {
    private String title;
    private String url;
    private String content;
    private String resultType;
    private int searchPriority;
}
