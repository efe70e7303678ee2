/*
 * Registers the inherited media-file-size-reduction event schema as a singleton of this module,
 * unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaFileSizeReductionEventSchemaFetcher;

@EzySingleton
public class WebMediaFileSizeReductionEventSchemaFetcher extends MediaFileSizeReductionEventSchemaFetcher {
}
