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
 * Row of ezy_data_record_counts. The number of rows of a data type counted so far, up to
 * lastRecordId. The identity column assigns id on insert, so a new instance holds 0 until it is
 * saved.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ezy_data_record_counts")
public class DataRecordCount {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "data_type")
    private String dataType;

    @Column(name = "record_count")
    private long recordCount;

    @Column(name = "last_record_id")
    private long lastRecordId;

    @Column(name = "last_counted_at")
    private LocalDateTime lastCountedAt;

    @Column(name = "created_at")
    private LocalDateTime createdAt;
}
