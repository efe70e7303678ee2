/*
 * Admin-module user keyword service that reuses the shared default logic, and adds bulk deletion
 * of keyword rows for one user or a set of users. It keeps its own reference to the repository, so
 * these deletes go straight to the repository without passing through the parent class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.Collection;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminUserKeywordRepository;
import org.mideto.ezyplatform.service.DefaultUserKeywordService;

@Service
public class AdminUserKeywordService extends DefaultUserKeywordService {

    /**
     * The same repository instance given to the parent, kept here so that the delete methods below
     * can reach it.
     */
    private final AdminUserKeywordRepository userKeywordRepository;

    public AdminUserKeywordService(
        AdminUserKeywordRepository userKeywordRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(userKeywordRepository, modelToEntityConverter);
        this.userKeywordRepository = userKeywordRepository;
    }

    /**
     * Deletes every keyword row stored for this user id. Returns nothing.
     */
    public void removeUserKeywords(long userId) {
        userKeywordRepository.deleteByUserId(userId);
    }

    /**
     * Deletes the keyword rows for all the given user ids in one repository call.
     */
    public void removeUsersKeywords(Collection<Long> userIds) {
        userKeywordRepository.deleteByUserIdIn(userIds);
    }
}
