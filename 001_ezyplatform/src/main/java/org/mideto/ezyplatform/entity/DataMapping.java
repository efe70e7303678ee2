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
 * Row of ezy_data_mappings. Links the row fromDataId to the row toDataId under the mapping
 * mappingName. The identity column assigns id on insert, so a new instance holds 0 until it is
 * saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_data_mappings")
public class DataMapping {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "mapping_name")
    private String mappingName;

    @Column(name = "from_data_id")
    private long fromDataId;

    @Column(name = "to_data_id")
    private long toDataId;

    @Column(name = "created_at")
    private LocalDateTime createdAt;
}
