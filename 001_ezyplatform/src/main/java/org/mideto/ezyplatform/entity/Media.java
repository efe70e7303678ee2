package org.mideto.ezyplatform.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Row of ezy_media. An uploaded file, owned by an admin or a user (the other owner id is 0). type
 * is a MediaType name or a custom type, status a MediaStatus name and uploadFrom an UploadFrom
 * name. The identity column assigns id on insert, so a new instance holds 0 until it is saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_media")
public class Media {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "name")
    private String name;

    @Column(name = "url")
    private String url;

    @Column(name = "original_name")
    private String originalName;

    @Column(name = "original_size_file_name")
    private String originalSizeFileName;

    @Column(name = "group_name")
    private String groupName;

    @Column(name = "upload_from")
    private String uploadFrom;

    @Column(name = "type")
    private String type;

    @Column(name = "mime_type")
    private String mimeType;

    @Column(name = "owner_admin_id")
    private long ownerAdminId;

    @Column(name = "owner_user_id")
    private long ownerUserId;

    @Column(name = "title")
    private String title;

    @Column(name = "caption")
    private String caption;

    @Column(name = "alternative_text")
    private String alternativeText;

    @Column(name = "description")
    private String description;

    @Column(name = "file_size")
    private long fileSize;

    @Column(name = "width")
    private int width;

    @Column(name = "height")
    private int height;

    @Column(name = "public_media")
    private boolean publicMedia;

    @Column(name = "access_to_owner_only")
    private boolean accessToOwnerOnly;

    @Column(name = "payment_required")
    private boolean paymentRequired;

    @Column(name = "status")
    private String status;

    @Column(name = "created_at")
    private LocalDateTime createdAt;

    @Column(name = "updated_at")
    private LocalDateTime updatedAt;
}
