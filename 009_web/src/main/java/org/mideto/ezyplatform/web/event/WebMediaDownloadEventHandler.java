/*
 * Gates media downloads on payment. When the media needs payment, the handler requires a signed-in
 * user and then raises validate_user_payment_required through the event manager with the user, the
 * media and the request arguments. Media that needs no payment passes through untouched.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.event.MediaDownloadEvent;
import org.mideto.ezyplatform.event.MediaDownloadEventHandler;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.web.service.WebMediaService;

@EzySingleton
@RequiredArgsConstructor
public class WebMediaDownloadEventHandler extends MediaDownloadEventHandler {

    private final WebEventHandlerManager eventHandlerManager;
    private final WebMediaService mediaService;

    @Override
    public Void handleEventData(MediaDownloadEvent data) {
        MediaModel media = data.getMedia();
        // The lookup is by media id, so the event's media must carry one.
        boolean isPaymentRequired = mediaService.isPaymentRequiredByMediaId(media.getId());
        if (isPaymentRequired) {
            long userId = data.getByUserId();
            // A byUserId of zero or below means no signed-in user. The resulting 401 body carries
            // authentication=required and source=media.
            if (userId <= 0) {
                throw new HttpUnauthorizedException(
                    EzyMapBuilder.mapBuilder()
                        .put("authentication", "required")
                        .put("source", "media")
                        .toMap()
                );
            }
            // The return value is discarded, so only an exception from a handler stops this method
            // from returning normally.
            eventHandlerManager.handleEvent(
                "validate_user_payment_required",
                EzyMapBuilder.mapBuilder()
                    .put("userId", userId)
                    .put("paymentSubject", media)
                    .put("requestArguments", data.getRequestArguments())
                    .toMap()
            );
        }
        // The handler has no real result, so it returns the shared Void placeholder.
        return CommonConstants.NULL_VOID;
    }
}
