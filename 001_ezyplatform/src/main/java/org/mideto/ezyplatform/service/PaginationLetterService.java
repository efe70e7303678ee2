/*
 * Serves pages of letters through CommonPaginationService and, when a receiving user is known,
 * joins each letter with that user's receiver row. convertEntities takes the user id from the
 * filter, loads the receiver rows for the whole page in one query, and hands each letter with its
 * row, or with a blank one, to the converter. An instance built with the three-argument
 * constructor has no receiver repository, so every page takes the base conversion.
 */
package org.mideto.ezyplatform.service;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.pagination.DefaultLetterFilter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.LetterReceiverRepository;
import org.mideto.ezyplatform.repo.PaginationLetterRepository;

/**
 * Pages of letters, newest first unless another order is asked for. With a letter receiver
 * repository and a DefaultLetterFilter naming a user, each letter is shown as that user received
 * it (read time, receive status ...); otherwise the receiver's fields stay unset.
 */
public class PaginationLetterService extends CommonPaginationService<
    LetterModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    Letter> {

    protected final LetterReceiverRepository letterReceiverRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationLetterService(
        PaginationLetterRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        // Passes null as the receiver repository, which makes convertEntities always skip the
        // receiver lookup.
        this(repository, null, entityToModelConverter, paginationParameterConverter);
    }

    public PaginationLetterService(
        PaginationLetterRepository repository,
        LetterReceiverRepository letterReceiverRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.letterReceiverRepository = letterReceiverRepository;
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected List<LetterModel> convertEntities(PaginationFilter filter, List<Letter> entities) {
        // Any filter other than a DefaultLetterFilter gives 0, and the check below treats 0 as no
        // user.
        long toUserId = filter instanceof DefaultLetterFilter
            ? ((DefaultLetterFilter) filter).getToUserId()
            : 0L;
        // An empty page returns before any query is made, so the IN query never gets an empty id
        // list.
        if (toUserId <= 0 || letterReceiverRepository == null || entities.isEmpty()) {
            return super.convertEntities(filter, entities);
        }
        // For letters 7, 5 and 3 and user 42, one query loads rows for all three. If two rows
        // share a letter id, the merge keeps the first, whereas toMap without a merge function
        // would throw IllegalStateException.
        Map<Long, LetterReceiver> receiverByLetterId = letterReceiverRepository
            .findByToUserIdAndLetterIdIn(
                toUserId,
                entities.stream().map(Letter::getId).collect(Collectors.toList())
            )
            .stream()
            .collect(Collectors.toMap(
                LetterReceiver::getLetterId,
                Function.identity(),
                (a, b) -> a
            ));
        // The result keeps the page's letter order. A letter with no row, such as 5 when only 7
        // and 3 match, is paired with an empty LetterReceiver, so the converter never gets null.
        return entities.stream()
            .map(it -> entityToModelConverter.toModel(
                it,
                receiverByLetterId.getOrDefault(it.getId(), new LetterReceiver())
            ))
            .collect(Collectors.toList());
    }

    @Override
    protected LetterModel convertEntity(Letter entity) {
        // Pairs the letter with an empty receiver, which is the same as what convertEntities gives
        // a letter that the user has no row for.
        return entityToModelConverter.toModel(entity, new LetterReceiver());
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        return new IdDescPaginationParameter();
    }
}
