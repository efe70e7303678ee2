/*
 * Inherits the media-removed event schema unchanged; @EzySingleton makes it a singleton bean.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaRemovedEventSchemaFetcher;

@EzySingleton
public class AdminMediaRemovedEventSchemaFetcher
    extends MediaRemovedEventSchemaFetcher {}
