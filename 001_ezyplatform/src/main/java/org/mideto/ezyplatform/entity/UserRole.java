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
 * Row of ezy_user_roles. Gives the user userId the role roleId (a UserRoleName id). The identity
 * column assigns id on insert, so a new instance holds 0 until it is saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_user_roles")
public class UserRole {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "user_id")
    private long userId;

    @Column(name = "role_id")
    private long roleId;

    @Column(name = "created_at")
    private LocalDateTime createdAt;

    /**
     * A new row (id 0 until it is saved) giving the role to the user.
     */
    public UserRole(long roleId, long userId, LocalDateTime createdAt) {
        this.roleId = roleId;
        this.userId = userId;
        this.createdAt = createdAt;
    }
}
