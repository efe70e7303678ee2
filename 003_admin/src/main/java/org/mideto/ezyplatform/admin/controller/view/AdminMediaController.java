/*
 * Renders the media library page for the media_management feature. A handler registered for
 * get_media_view_template may supply a replacement template name; otherwise media/list is used.
 * The search filters from the request are handed to the template unchanged as mediaSearch*
 * variables, alongside fixed menu and breadcrumb settings.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.constant.CommonConstants;

@EzyFeature("media_management")
@Controller
@Authenticated
@AllArgsConstructor
public class AdminMediaController {

    private final AdminViewFactory viewFactory;
    private final AdminEventHandlerManager eventHandlerManager;

    @DoGet("/media")
    public View mediaGet(
        @RequestParam("keyword") String keyword,
        @RequestParam("groupNamePrefix") String groupNamePrefix,
        @RequestParam("type") String type,
        @RequestParam("status") String status,
        @RequestParam(value = "displayType", defaultValue = "ICONS") String displayType,
        @RequestParam("createdAtStartInclusive") Long createdAtStartInclusive,
        @RequestParam("createdAtEndInclusive") Long createdAtEndInclusive,
        @RequestParam("sortOrder") String sortOrder
    ) {
        // The event result is cast to String, so a handler must return a String or null. Null,
        // empty and whitespace-only results all fall back to media/list through
        // EzyStrings.isBlank.
        String template = (String) eventHandlerManager.handleEvent(
            "get_media_view_template",
            CommonConstants.NULL_OBJECT
        );
        // enableAddNewButton is on and includeMediaModal is off for this page. displayType is
        // ICONS when the request omits it, and the other filters, including the two createdAt
        // bounds, are passed on without checks.
        return viewFactory.newViewBuilder()
            .template(EzyStrings.isBlank(template) ? "media/list" : template)
            .addVariable("currentMenu", "media")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "media.title")
            .addVariable("enableAddNewButton", true)
            .addVariable("includeMediaModal", false)
            .addVariable("mediaSearchKeyword", keyword)
            .addVariable("mediaSearchGroupNamePrefix", groupNamePrefix)
            .addVariable("mediaSearchType", type)
            .addVariable("mediaSearchStatus", status)
            .addVariable("mediaSearchDisplayType", displayType)
            .addVariable("mediaSearchSortOrder", sortOrder)
            .addVariable("mediaSearchCreatedAtStartInclusive", createdAtStartInclusive)
            .addVariable("mediaSearchCreatedAtEndInclusive", createdAtEndInclusive)
            .build();
    }

}
