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
 * Row of ezy_admin_activity_histories. One request made by an admin: the feature, method and URI it
 * reached and its parameters. The identity column assigns id on insert, so a new instance holds 0
 * until it is saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_admin_activity_histories")
public class AdminActivityHistory {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "admin_id")
    private long adminId;

    @Column(name = "feature")
    private String feature;

    @Column(name = "method")
    private String method;

    @Column(name = "uri")
    private String uri;

    @Column(name = "uri_type")
    private String uriType;

    @Column(name = "parameters")
    private String parameters;

    @Column(name = "created_at")
    private LocalDateTime createdAt;
}
