/*
 * Gives the shared ascending-id cursor the admin-activity parameter type, so it can be used
 * wherever that type is needed; the id passes up unchanged.
 */
package org.mideto.ezyplatform.admin.pagination;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;

/**
 * Admin activity histories by id, oldest first.
 */
@NoArgsConstructor
public class IdAscAdminActivityPaginationParameter
    extends IdAscPaginationParameter
    implements AdminActivityPaginationParameter {

    public IdAscAdminActivityPaginationParameter(Long id) {
        super(id);
    }
}
