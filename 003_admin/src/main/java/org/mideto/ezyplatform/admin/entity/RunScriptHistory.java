/*
 * JPA entity for one row of ezy_run_script_histories, recording a script name, the type and name
 * of its module, and when it ran; Lombok generates accessors, toString and both constructors.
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
@Table(name = "ezy_run_script_histories")
public class RunScriptHistory {

    /**
     * Identity column: the database sets the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "module_type")
    private String moduleType;

    @Column(name = "module_name")
    private String moduleName;

    @Column(name = "script_name")
    private String scriptName;

    @Column(name = "run_at")
    private LocalDateTime runAt;
}
