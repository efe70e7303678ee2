package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.repo.AdminLetterReceiverRepository;
import org.mideto.ezyplatform.admin.repo.AdminLetterRepository;
import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.SimpleLetterModel;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * An admin's letters, through the admin's LetterReceiver rows: reading one marks the row,
 * deleting one removes the row (the letter itself stays for its other receivers).
 */
@Service
@AllArgsConstructor
public class AdminLetterService {

    private final ClockProxy clock;
    private final AdminLetterRepository letterRepository;
    private final AdminLetterReceiverRepository letterReceiverRepository;
    private final AdminEntityToModelConverter entityToModelConverter;

    public long countAdminUnreadLetters(long adminId) {
        return letterReceiverRepository.countUnreadLettersByToAdminId(adminId);
    }

    /**
     * The letter as the admin received it; null when it was not sent to the admin.
     */
    public LetterModel getAdminLetter(long adminId, long letterId) {
        LetterReceiver receiver = letterReceiverRepository.findByLetterIdAndToAdminId(
            letterId,
            adminId
        );
        if (receiver == null) {
            return null;
        }
        return entityToModelConverter.toModel(letterRepository.findById(letterId), receiver);
    }

    /**
     * The letters found, by id; unknown ids are left out.
     */
    public Map<Long, SimpleLetterModel> getLetterMapByIds(Collection<Long> letterIds) {
        if (letterIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return letterRepository.findByIdIn(letterIds)
            .stream()
            .collect(Collectors.toMap(Letter::getId, entityToModelConverter::toSimpleModel));
    }

    /**
     * A letter already read keeps its read time.
     *
     * @throws ResourceNotFoundException when the letter was not sent to the admin
     */
    public void updateAdminLetterByRead(long adminId, long letterId) {
        LetterReceiver receiver = letterReceiverRepository.findByLetterIdAndToAdminId(
            letterId,
            adminId
        );
        if (receiver == null) {
            throw new ResourceNotFoundException("letter");
        }
        if (receiver.getReadAt() == null) {
            receiver.setReadAt(clock.nowDateTime());
            letterReceiverRepository.save(receiver);
        }
    }

    /**
     * Ids of letters not sent to the admin are skipped.
     */
    public void updateAdminLettersByRead(long adminId, Set<Long> letterIds) {
        if (letterIds == null || letterIds.isEmpty()) {
            return;
        }
        LocalDateTime now = clock.nowDateTime();
        List<LetterReceiver> receivers = letterReceiverRepository
            .findByToAdminIdAndLetterIdIn(adminId, letterIds)
            .stream()
            .filter(it -> it.getReadAt() == null)
            .collect(Collectors.toList());
        receivers.forEach(it -> it.setReadAt(now));
        letterReceiverRepository.save(receivers);
    }

    /**
     * Removes the admin's receiver rows of these letters; ids of letters not sent to the admin
     * are skipped.
     */
    public void deleteAdminLetters(long adminId, Set<Long> letterIds) {
        if (letterIds == null || letterIds.isEmpty()) {
            return;
        }
        List<Long> receiverIds = letterReceiverRepository
            .findByToAdminIdAndLetterIdIn(adminId, letterIds)
            .stream()
            .map(LetterReceiver::getId)
            .collect(Collectors.toList());
        if (!receiverIds.isEmpty()) {
            letterReceiverRepository.deleteByIds(receiverIds);
        }
    }
}
