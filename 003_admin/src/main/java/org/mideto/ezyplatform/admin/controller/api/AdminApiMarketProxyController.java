/*
 * Proxies admin requests to a remote market service. Each route asks AdminMarketUrlManager for the
 * upstream URL and forwards the call through the shared HttpClient. Most routes return the
 * upstream response body as an untyped Object. Media files are streamed straight into the servlet
 * response instead. The guides route retries a default URL when the first call throws. The
 * existence filter logs failures and returns an empty list rather than propagating them.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.util.EzyFileUtil;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.GetRequest;
import com.tvd12.ezyhttp.client.request.PostRequest;
import com.tvd12.ezyhttp.client.request.RequestEntity;
import com.tvd12.ezyhttp.core.constant.ContentType;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.ModuleDependency;
import org.mideto.ezyplatform.admin.manager.AdminMarketUrlManager;

@Api
@Authenticated
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiMarketProxyController
    extends EzyLoggable {

    private final HttpClient httpClient;
    private final AdminMarketUrlManager marketUrlManager;

    /**
     * Streams a market media file to the client, labelling it with a content type derived from the
     * requested file name.
     */
    @DoGet(
        uri = "/market/media/{name}",
        responseType = "application/octet-stream"
    )
    public ResponseEntity marketMediaNameGet(
        HttpServletResponse response,
        @PathVariable String name,
        @RequestParam("marketUrl") String marketUrl
    ) throws Exception {
        // The type is derived from the name's extension; for "logo.png" the extension "png"
        // selects the matching ContentType value.
        String extension = EzyFileUtil.getFileExtension(name);
        String contentType = ContentType.ofExtension(extension).getValue();
        response.setContentType(contentType);

        // The download writes the upstream bytes directly into the servlet output stream. The
        // content type is set beforehand, and the returned entity carries only the status and
        // type, not the body.
        httpClient.download(
            marketUrlManager.getMediaByNameUrl(marketUrl, name),
            response.getOutputStream()
        );

        return ResponseEntity.builder()
            .status(200)
            .contentType(contentType)
            .build();
    }

    /**
     * Lists released projects with the same token-based paging as the rest of the API; limit
     * defaults to 30 when absent.
     */
    @DoGet("/released-projects")
    public Object releaseProjectsGet(
        RequestArguments arguments,
        @RequestParam("marketUrl") String marketUrl,
        @RequestParam("moduleType") String moduleType,
        @RequestParam("projectName") String projectName,
        @RequestParam("keyword") String keyword,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) throws Exception {
        // The market access token is taken from the incoming request values under
        // "marketAccessToken" and forwarded upstream as the "accessToken" header.
        String marketAccessToken = arguments.getRequestValueAnyway(
            "marketAccessToken"
        );
        return httpClient.call(
            new GetRequest()
                .setEntity(
                    RequestEntity.builder()
                        .header(
                            "accessToken",
                            marketAccessToken
                        )
                        .build()
                )
                .setURL(
                    marketUrlManager.getReleasedProjectsUrl(
                        marketUrl,
                        moduleType,
                        projectName,
                        keyword,
                        nextPageToken,
                        prevPageToken,
                        lastPage,
                        limit
                    )
                )
        );
    }

    /**
     * Fetches one released project by name; unlike the listing route, no access token header is
     * attached.
     */
    @DoGet("/released-projects/{projectName}")
    public Object releaseProjectsProjectNameGet(
        @PathVariable String projectName,
        @RequestParam("marketUrl") String marketUrl
    ) throws Exception {
        return httpClient.call(
            new GetRequest()
                .setURL(
                    marketUrlManager.getReleasedProjectsByNameUrl(
                        marketUrl,
                        projectName
                    )
                )
        );
    }

    /**
     * projectNames is forwarded as a single string, exactly as received, to the URL builder.
     */
    @DoGet("/released-projects-simple-data")
    public Object releaseProjectsSimpleDataGet(
        @RequestParam("marketUrl") String marketUrl,
        @RequestParam("projectNames") String projectNames
    ) throws Exception {
        return httpClient.call(
            new GetRequest()
                .setURL(
                    marketUrlManager.getReleasedProjectsSimpleDataUrl(
                        marketUrl,
                        projectNames
                    )
                )
        );
    }

    /**
     * No marketUrl is taken here, so the URL depends only on version, language code and limit as
     * given to the URL manager.
     */
    @DoGet("/platforms/{version}/release-notes")
    public Object platformsVersionReleaseNotesGet(
        @PathVariable String version,
        @RequestParam("i18n_lang") String languageCode,
        @RequestParam("limit") int limit
    ) throws Exception {
        return httpClient.call(
            new GetRequest()
                .setURL(
                    marketUrlManager.getPlatformReleaseNotesUrl(
                        version,
                        languageCode,
                        limit
                    )
                )
        );
    }

    @DoGet("/platforms/guides")
    public Object platformsGuidesGet(
        @RequestParam("i18n_lang") String languageCode
    ) throws Exception {
        // If the language-specific guides call throws for any reason, the same language code is
        // retried against the default guides URL. A failure of that second call propagates to the
        // caller.
        try {
            return httpClient.call(
                new GetRequest()
                    .setURL(
                        marketUrlManager.getPlatformGuidesUrl(
                            languageCode
                        )
                    )
            );
        } catch (Exception ignored) {
            return httpClient.call(
                new GetRequest()
                    .setURL(
                        marketUrlManager.getDefaultPlatformGuidesUrl(
                            languageCode
                        )
                    )
            );
        }
    }

    /**
     * The raw List response type used by the existence check is what requires the unchecked and
     * rawtypes suppression.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @DoGet("/released-projects-existing-filter")
    public List<String> releasedProjectsExistingFilterGet(
        @RequestParam("marketUrl") String marketUrl,
        @RequestParam("projectAndVersions") Set<String> projectAndVersions
    ) {
        // Each entry is parsed by ModuleDependency.parseOne; collecting into a Set drops
        // duplicates. This parsing runs outside the try block, so a parse failure propagates
        // instead of yielding an empty list.
        Set<ModuleDependency> dependencies = projectAndVersions.stream()
            .map(ModuleDependency::parseOne)
            .collect(Collectors.toSet());
        // Any failure of the upstream check is logged at info level and turns into an empty list,
        // so callers cannot tell "none exist" from "check failed".
        try {
            return checkProjectVersionsExisting(
                marketUrl,
                dependencies
            );
        } catch (Exception e) {
            logger.info(
                "check project versions: {} existing failed",
                dependencies,
                e
            );
        }
        return Collections.emptyList();
    }

    /**
     * Builds a project-to-version map from the dependencies and POSTs it to the market's
     * existence-check endpoint.
     */
    private List<String> checkProjectVersionsExisting(
        String marketUrl,
        Set<ModuleDependency> dependencies
    ) throws Exception {
        // The merge function keeps the version already in the map. If the set holds "a" with
        // versions 1 and 2, only one entry for "a" is sent, and which one depends on set iteration
        // order.
        Map<String, String> versionNameByProjectName =
            dependencies.stream()
                .collect(
                    Collectors.toMap(
                        ModuleDependency::getProjectName,
                        ModuleDependency::getProjectVersion,
                        (version, otherVersion) -> version
                    )
                );
        // The body is sent as {"versionNameByProjectName": {...}}, and the upstream reply is
        // parsed as a raw List and returned as the list of strings.
        return httpClient.call(
            new PostRequest()
                .setResponseType(List.class)
                .setURL(
                    marketUrlManager.getReleasedProjectsCheckExistingUrl(
                        marketUrl
                    )
                )
                .setEntity(
                    RequestEntity.builder()
                        .body(
                            Collections.singletonMap(
                                "versionNameByProjectName",
                                versionNameByProjectName
                            )
                        )
                        .build()
                )
        );
    }
}
