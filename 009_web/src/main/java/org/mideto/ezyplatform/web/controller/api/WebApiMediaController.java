/*
 * Streams stored media by name and reports whether a media name exists. Both streaming routes are
 * async and delegate to WebMediaControllerService.getMediaByName, differing only in the predicate
 * that decides who may see the file. The public route accepts media whose status
 * WebMediaStatusManager treats as public, while the account route accepts only media owned by the
 * caller.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Authenticatable;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.response.ContainsResponse;
import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.controller.service.WebMediaControllerService;
import org.mideto.ezyplatform.web.manager.WebMediaStatusManager;
import org.mideto.ezyplatform.web.service.WebMediaService;

@Api
@Controller("/api/v1")
@AllArgsConstructor
public class WebApiMediaController {

    /**
     * All three are set by the Lombok-generated all-args constructor.
     */
    private final WebMediaStatusManager mediaStatusManager;
    private final WebMediaService mediaService;
    private final WebMediaControllerService mediaControllerService;

    @Async
    @Authenticatable
    @DoGet("/media/{name}")
    public void mediaNameGet(
        RequestArguments requestArguments,
        @UserId Long userId,
        @PathVariable String name
    ) throws Exception {
        // userId is a nullable Long here because the route is @Authenticatable rather than
        // @Authenticated; null becomes 0L, so a request without a user sends byUserId 0 to the
        // service.
        long byUserId = userId != null ? userId : 0L;
        mediaControllerService.getMediaByName(
            requestArguments,
            0L,
            byUserId,
            name,
            Boolean.FALSE,
            media -> mediaStatusManager.isPublicStatus(media.getStatus())
        );
    }

    @DoGet("/media/{name}/contains")
    public ContainsResponse mediaNameContainsGet(
        @PathVariable String mediaName
    ) {
        // Only reports existence; this route checks neither the media's status nor its owner.
        boolean contains = mediaService.containsMedia(mediaName);
        return new ContainsResponse(contains);
    }

    @Async
    @Authenticated
    @DoGet("/account/media/{name}")
    public void accountMediaNameGet(
        RequestArguments requestArguments,
        @UserId long userId,
        @PathVariable String name
    ) throws Exception {
        // Same lookup as the public route, but the predicate compares the owner with the caller,
        // so status does not decide access here.
        mediaControllerService.getMediaByName(
            requestArguments,
            0L,
            userId,
            name,
            Boolean.FALSE,
            media -> media.getOwnerUserId() == userId
        );
    }
}
