/*
 * Inherits the media-file-path event schema unchanged; @EzySingleton makes it a singleton bean.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.GetMediaFilePathEventSchemaFetcher;

@EzySingleton
public class AdminGetMediaFilePathEventSchemaFetcher
    extends GetMediaFilePathEventSchemaFetcher {}
