package org.mideto.ezyplatform.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Row of ezy_role_features: the role roleId may call featureMethod on featureUri of the target
 * (a TargetType name) as part of feature. The five parts together are the key.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@IdClass(RoleFeatureId.class)
@Table(name = "ezy_role_features")
public class RoleFeature {

    @Id
    @Column(name = "role_id")
    private long roleId;

    @Id
    @Column(name = "target")
    private String target;

    @Id
    @Column(name = "feature")
    private String feature;

    @Id
    @Column(name = "feature_uri")
    private String featureUri;

    @Id
    @Column(name = "feature_method")
    private String featureMethod;

    @Column(name = "created_at")
    private LocalDateTime createdAt;

    public RoleFeatureId identifier() {
        return new RoleFeatureId(
            roleId,
            target,
            feature,
            featureUri,
            featureMethod
        );
    }
}
