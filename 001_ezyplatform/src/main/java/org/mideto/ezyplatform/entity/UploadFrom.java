package org.mideto.ezyplatform.entity;

/**
 * Where a media was uploaded from, stored by name in Media.uploadFrom.
 */
public enum UploadFrom {

    ADMIN,
    USER
}
