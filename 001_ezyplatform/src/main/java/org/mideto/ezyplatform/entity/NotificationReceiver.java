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
 * Row of ezy_notification_receivers. One receiver of a notification, an admin or a user (the other
 * id is 0); readAt stays null until it is read. The identity column assigns id on insert, so a new
 * instance holds 0 until it is saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_notification_receivers")
public class NotificationReceiver {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "notification_id")
    private long notificationId;

    @Column(name = "to_admin_id")
    private long toAdminId;

    @Column(name = "to_user_id")
    private long toUserId;

    @Column(name = "confidence_level")
    private String confidenceLevel;

    @Column(name = "important_level")
    private String importantLevel;

    @Column(name = "status")
    private String status;

    @Column(name = "sent_at")
    private LocalDateTime sentAt;

    @Column(name = "received_at")
    private LocalDateTime receivedAt;

    @Column(name = "read_at")
    private LocalDateTime readAt;
}
