/*
 * Inherits the media-file-size-reduced event schema unchanged; @EzySingleton makes it a singleton
 * bean.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaFileSizeReducedEventSchemaFetcher;

@EzySingleton
public class AdminMediaFileSizeReducedEventSchemaFetcher
    extends MediaFileSizeReducedEventSchemaFetcher {}
