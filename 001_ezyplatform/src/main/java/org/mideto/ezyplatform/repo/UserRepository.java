/*
 * Repository of User rows by Long id with searches that match users by name prefix or by stored
 * keywords, optionally narrowed to users holding given roles, chosen by role id or by role name.
 * Each search sorts by ascending id and takes a Next argument that bounds the rows read. In the
 * queries ?0 and ?1 bind the method arguments in declared order, so in the two-argument searches
 * the role collection must come first.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.util.Next;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.User;

public interface UserRepository extends EzyDatabaseRepository<Long, User> {

    /**
     * Users whose id is in the collection; ids with no row are simply absent from the result.
     */
    List<User> findByIdIn(Collection<Long> ids);

    /**
     * Users whose username or display name starts with the prefix, by ascending id.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE e.username LIKE CONCAT(?0, '%') OR e.displayName LIKE CONCAT(?0, '%') " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywordPrefix(String keywordPrefix, Next next);

    /**
     * Prefix search narrowed by role ids: the role test is an IN subquery on UserRole, so a user
     * with several matching roles still appears once; the prefix goes into LIKE as given.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE (e.username LIKE CONCAT(?1, '%') OR e.displayName LIKE CONCAT(?1, '%')) " +
            "AND e.id IN (SELECT r.userId FROM UserRole r WHERE r.roleId IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywordPrefixAndRoleIds(
        Collection<Long> roleIds,
        String keywordPrefix,
        Next next
    );

    /**
     * Same as the role id variant, but roles are picked by joining UserRole to UserRoleName on
     * roleId = n.id and matching the name, so a name with no UserRoleName row matches nothing.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE (e.username LIKE CONCAT(?1, '%') OR e.displayName LIKE CONCAT(?1, '%')) " +
            "AND e.id IN (SELECT r.userId FROM UserRole r, UserRoleName n " +
            "WHERE r.roleId = n.id AND n.name IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywordPrefixAndRoleNames(
        Collection<String> roleNames,
        String keywordPrefix,
        Next next
    );

    /**
     * Users having one of the keywords among their search keywords, by ascending id.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE e.id IN (SELECT k.userId FROM UserKeyword k WHERE k.keyword IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywords(Collection<String> keywords, Next next);

    /**
     * The keyword and role tests are separate subqueries, so a user needs at least one listed
     * keyword and at least one listed role.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE e.id IN (SELECT k.userId FROM UserKeyword k WHERE k.keyword IN ?1) " +
            "AND e.id IN (SELECT r.userId FROM UserRole r WHERE r.roleId IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywordsAndRoleIds(
        Collection<Long> roleIds,
        Collection<String> keywords,
        Next next
    );

    /**
     * Like the role id variant, with roles matched by name through UserRoleName.
     */
    @EzyQuery(
        "SELECT e FROM User e " +
            "WHERE e.id IN (SELECT k.userId FROM UserKeyword k WHERE k.keyword IN ?1) " +
            "AND e.id IN (SELECT r.userId FROM UserRole r, UserRoleName n " +
            "WHERE r.roleId = n.id AND n.name IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<User> findUsersByKeywordsAndRoleNames(
        Collection<String> roleNames,
        Collection<String> keywords,
        Next next
    );
}
