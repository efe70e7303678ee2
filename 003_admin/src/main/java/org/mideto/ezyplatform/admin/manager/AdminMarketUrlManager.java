/*
 * Builds the admin side's market URLs by putting together API paths and query strings and passing
 * them to the inherited resolveUrl. Some methods take the market URL from the caller, some pass
 * getMarketUrl(), and some use the one-argument resolveUrl, so the base a link is built on depends
 * on the method. Arguments are concatenated into paths and queries exactly as given. getTargetType
 * tells the base class that this manager serves the ADMIN target.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.manager.MarketUrlManager;

@EzySingleton
public class AdminMarketUrlManager extends MarketUrlManager {

    public AdminMarketUrlManager(EzyBeanContext beanContext) {
        super(beanContext);
    }

    public String getPlatformSsoUrl(String marketUrl) {
        return resolveUrl(marketUrl, "/sso");
    }

    /**
     * Uses the one-argument resolveUrl, so the base is chosen by the base class, not by a caller.
     */
    public String getPlatformVersionNameUrl() {
        return resolveUrl("api/v1/platforms/latest-version");
    }

    public String getDownloadPlatformUrl(String version) {
        return resolveUrl("api/v1/platforms/" + version + "/download");
    }

    /**
     * Example: project "p", version "v", platform version "pv" and Java version "jv" give
     * /api/v1/released-projects/p/v/download?platformVersion=pv&javaVersion=jv, which is then
     * resolved against marketUrl.
     */
    public String getDownloadProjectUrl(
        String marketUrl,
        String platformVersion,
        String javaVersion,
        String projectName,
        String version
    ) {
        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects/" +
                projectName +
                "/" +
                version +
                "/download" +
                "?platformVersion=" +
                platformVersion +
                "&javaVersion=" +
                javaVersion
        );
    }

    public String getMediaByNameUrl(String marketUrl, String mediaName) {
        return resolveUrl(marketUrl, "/api/v1/media/" + mediaName);
    }

    public String getReleasedProjectsUrl(
        String marketUrl,
        String moduleType,
        String projectName,
        String keyword,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Each optional filter is added only when it is non-empty, followed by & so the next pair
        // can come after it. lastPage and limit always close the query, so the query never ends in
        // &.
        StringBuilder uri = new StringBuilder();
        if (EzyStrings.isNotEmpty(moduleType)) {
            uri.append("moduleType=").append(moduleType).append("&");
        }
        if (EzyStrings.isNotEmpty(projectName)) {
            uri.append("projectName=").append(projectName).append("&");
        }
        if (EzyStrings.isNotEmpty(keyword)) {
            uri.append("keyword=").append(keyword).append("&");
        }
        if (EzyStrings.isNotEmpty(nextPageToken)) {
            uri.append("nextPageToken=").append(nextPageToken).append("&");
        }
        if (EzyStrings.isNotEmpty(prevPageToken)) {
            uri.append("prevPageToken=").append(prevPageToken).append("&");
        }
        // Example: moduleType "plugin", empty projectName and keyword, no page tokens, lastPage
        // false and limit 10 give moduleType=plugin&lastPage=false&limit=10.
        uri.append("lastPage=")
            .append(lastPage)
            .append("&limit=")
            .append(limit);

        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects?" + uri
        );
    }

    public String getReleasedProjectsByNameUrl(String marketUrl, String projectName) {
        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects/" + projectName
        );
    }

    /**
     * projectNames is one pre-joined string placed straight into the query; this method neither
     * splits nor joins names.
     */
    public String getReleasedProjectsSimpleDataUrl(String marketUrl, String projectNames) {
        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects-simple-data?projectNames=" + projectNames
        );
    }

    public String getReleasedProjectsLatestVersionUrl(String marketUrl, String projectNames) {
        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects-latest-version?projectNames=" + projectNames
        );
    }

    public String getReleasedProjectsCheckExistingUrl(String marketUrl) {
        return resolveUrl(
            marketUrl,
            "/api/v1/released-projects/check-existing"
        );
    }

    /**
     * The action's getName() becomes the last path segment, e.g.
     * /api/v1/platforms/pv/projects/p/v/<action name>, and the base is getMarketUrl().
     */
    public String getSendProjectActionStatisticsUrl(
        String platformVersion,
        String projectName,
        String projectVersion,
        ModuleAction action
    ) {
        return resolveUrl(
            getMarketUrl(),
            "/api/v1/platforms/" +
                platformVersion +
                "/projects/" +
                projectName +
                "/" + projectVersion +
                "/" + action.getName()
        );
    }

    /**
     * targetType is a plain string here, not the TargetType enum, and is placed between /targets/
     * and /stop.
     */
    public String getSendTargetStopStatisticsUrl(
        String platformVersion,
        String targetType
    ) {
        return resolveUrl(
            getMarketUrl(),
            "/api/v1/platforms/" +
                platformVersion +
                "/targets/" +
                targetType +
                "/stop"
        );
    }

    /**
     * Uses the one-argument resolveUrl. limit is written into the query as a decimal number.
     */
    public String getPlatformReleaseNotesUrl(
        String version,
        String languageCode,
        int limit
    ) {
        return resolveUrl(
            "/api/v1/platforms/" + version + "/release-notes" +
                "?i18n_lang=" + languageCode +
                "&limit=" + limit
        );
    }

    /**
     * Resolved against getMarketUrl(), unlike getDefaultPlatformGuidesUrl, which builds the same
     * path and query.
     */
    public String getPlatformGuidesUrl(
        String languageCode
    ) {
        return resolveUrl(
            getMarketUrl(),
            "/api/v1/platforms/guides?i18n_lang=" + languageCode
        );
    }

    /**
     * Same path and query as getPlatformGuidesUrl, but resolved through the one-argument
     * resolveUrl instead of against getMarketUrl().
     */
    public String getDefaultPlatformGuidesUrl(
        String languageCode
    ) {
        return resolveUrl(
            "/api/v1/platforms/guides?i18n_lang=" + languageCode
        );
    }

    /**
     * Overrides the base class hook; this subclass always answers ADMIN.
     */
    @Override
    protected TargetType getTargetType() {
        return TargetType.ADMIN;
    }
}
