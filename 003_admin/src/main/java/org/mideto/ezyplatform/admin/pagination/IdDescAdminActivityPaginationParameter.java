/*
 * Gives the shared descending-id cursor the admin-activity parameter type, so it can be used
 * wherever that type is needed; the id passes up unchanged.
 */
package org.mideto.ezyplatform.admin.pagination;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;

/**
 * Admin activity histories by id, newest first.
 */
@NoArgsConstructor
public class IdDescAdminActivityPaginationParameter
    extends IdDescPaginationParameter
    implements AdminActivityPaginationParameter {

    public IdDescAdminActivityPaginationParameter(Long id) {
        super(id);
    }
}
