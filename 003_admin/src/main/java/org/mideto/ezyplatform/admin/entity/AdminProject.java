/*
 * JPA entity for one row of ezy_admin_projects: a project name, its version name, and which admin
 * ID last updated it and when.
 */
package org.mideto.ezyplatform.admin.entity;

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

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_admin_projects")
public class AdminProject {

    /**
     * The database assigns this key on insert through an identity column; before saving, the
     * primitive field stays 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "project_name")
    private String projectName;

    @Column(name = "version_name")
    private String versionName;

    @Column(name = "updated_by_admin_id")
    private long updatedByAdminId;

    @Column(name = "updated_at")
    private LocalDateTime updatedAt;
}
