/*
 * Fills the generic AdminDataAppender with Link rows. getValueList fetches a page of activated
 * users after the token, toDataRecord builds one link per user and addDataRecord stores it.
 * extractNewLastPageToken then moves the token to the page's last user, so the next page starts
 * after it. The first token starts at the updatedAt from findFirstUpdatedAt, or at the clock's
 * current time when that is null.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;

import org.mideto.ezyplatform.admin.repo.AdminLinkRepository;
import org.mideto.ezyplatform.admin.repo.AdminUserRepository;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.pagination.LastUpdatedAtPageToken;
import org.mideto.ezyplatform.time.ClockProxy;

import static com.tvd12.ezyfox.io.EzyLists.last;
import static com.tvd12.ezyfox.util.Next.limit;
import static org.mideto.ezyplatform.result.UpdatedAtValueResult.updatedAtOrNull;

/**
 * Gives each activated user a link of linkType, "/" + linkUriPrefix + "/" + username, paging the
 * users by last updatedAt and id. A link that already exists is left as it is.
 */
public abstract class AdminUserLinkAppender
    extends AdminDataAppender<User, Link, LastUpdatedAtPageToken> {

    /**
     * The link type and URI prefix are fixed per subclass through the constructor and are shared
     * by every link this appender writes.
     */
    protected final String linkType;
    protected final String linkUriPrefix;
    protected final ClockProxy clock;
    protected final AdminLinkRepository linkRepository;
    protected final AdminUserRepository userRepository;

    public AdminUserLinkAppender(
        String linkType,
        String linkUriPrefix,
        ClockProxy clock,
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminLinkRepository linkRepository,
        AdminUserRepository userRepository
    ) {
        super(objectMapper, settingService);
        this.linkType = linkType;
        this.linkUriPrefix = linkUriPrefix;
        this.clock = clock;
        this.linkRepository = linkRepository;
        this.userRepository = userRepository;
    }

    @Override
    protected List<User> getValueList(LastUpdatedAtPageToken pageToken) {
        // Ascending by updatedAt and then by id, the order in which extractNewLastPageToken
        // advances, with the id breaking ties among users updated at the same moment.
        return userRepository.findActivatedUsersByUpdatedAtAndIdPaginationAsc(
            pageToken.getUpdatedAt(),
            pageToken.getIdNumber(),
            limit(pageToken.getLimit())
        );
    }

    @Override
    protected Link toDataRecord(User value) {
        // One clock reading feeds both timestamps, so a new link's createdAt equals its updatedAt.
        LocalDateTime now = clock.nowDateTime();
        Link link = new Link();
        link.setLinkType(linkType);
        // With prefix "u" and username "alice" the URI is "/u/alice".
        link.setLinkUri("/" + linkUriPrefix + "/" + value.getUsername());
        // Data type and id point the link back to its user row.
        link.setDataType("ezy_users");
        link.setDataId(value.getId());
        link.setCreatedAt(now);
        link.setUpdatedAt(now);
        return link;
    }

    @Override
    protected void addDataRecord(Link dataRecord) {
        // The lookup is by link type and URI, so a user met again on a later page saves nothing
        // new.
        if (!linkRepository.existsByLinkTypeAndLinkUri(
            dataRecord.getLinkType(),
            dataRecord.getLinkUri()
        )) {
            linkRepository.save(dataRecord);
        }
    }

    @Override
    protected LastUpdatedAtPageToken extractNewLastPageToken(
        List<User> valueList,
        LastUpdatedAtPageToken currentLastPageToken
    ) {
        // The last user's fields are passed as suppliers, so last(valueList) is not evaluated at
        // this line even when the page is empty.
        return currentLastPageToken.newLastPageToken(
            valueList.size(),
            () -> last(valueList).getUpdatedAt(),
            () -> last(valueList).getId()
        );
    }

    @Override
    protected LastUpdatedAtPageToken defaultPageToken() {
        return LastUpdatedAtPageToken.defaultPageToken(
            clock.nowDateTimeIfNull(
                updatedAtOrNull(userRepository.findFirstUpdatedAt())
            )
        );
    }

    @Override
    protected Class<LastUpdatedAtPageToken> pageTokenType() {
        return LastUpdatedAtPageToken.class;
    }
}
