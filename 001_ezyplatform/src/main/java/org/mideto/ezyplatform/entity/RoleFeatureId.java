package org.mideto.ezyplatform.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The key of a RoleFeature: two ids are equal when all five parts are equal, so a set of them
 * holds each grant once.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class RoleFeatureId implements Serializable {

    private static final long serialVersionUID = 1L;

    private long roleId;
    private String target;
    private String feature;
    private String featureUri;
    private String featureMethod;
}
