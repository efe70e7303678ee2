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
 * Row of ezy_admin_roles. Gives the admin adminId the role roleId (an AdminRoleName id). The
 * identity column assigns id on insert, so a new instance holds 0 until it is saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_admin_roles")
public class AdminRole {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "admin_id")
    private long adminId;

    @Column(name = "role_id")
    private long roleId;

    @Column(name = "created_at")
    private LocalDateTime createdAt;
}
