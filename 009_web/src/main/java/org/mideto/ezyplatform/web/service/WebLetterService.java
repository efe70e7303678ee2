package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.repo.WebLetterReceiverRepository;

/**
 * A user's letters, through the user's LetterReceiver rows: reading one marks the row, deleting
 * one removes the row (the letter itself stays for its other receivers).
 */
@Service
@AllArgsConstructor
public class WebLetterService {

    private final ClockProxy clock;
    private final WebLetterReceiverRepository letterReceiverRepository;

    public long countUserUnreadLetters(long userId) {
        return letterReceiverRepository.countUnreadLettersByToUserId(userId);
    }

    /**
     * 404 when the letter was not sent to the user; a letter already read keeps its read time.
     */
    public void updateUserLetterByRead(long userId, long letterId) {
        LetterReceiver receiver = letterReceiverRepository.findByLetterIdAndToUserId(
            letterId,
            userId
        );
        if (receiver == null) {
            throw new HttpNotFoundException(Collections.singletonMap("letter", "notFound"));
        }
        if (receiver.getReadAt() == null) {
            receiver.setReadAt(clock.nowDateTime());
            letterReceiverRepository.save(receiver);
        }
    }

    /**
     * Ids of letters not sent to the user are skipped.
     */
    public void updateUserLettersByRead(long userId, Set<Long> letterIds) {
        if (letterIds == null) {
            return;
        }
        LocalDateTime now = clock.nowDateTime();
        List<LetterReceiver> receivers = new ArrayList<>();
        for (Long letterId : letterIds) {
            LetterReceiver receiver = letterReceiverRepository.findByLetterIdAndToUserId(
                letterId,
                userId
            );
            if (receiver != null && receiver.getReadAt() == null) {
                receiver.setReadAt(now);
                receivers.add(receiver);
            }
        }
        letterReceiverRepository.save(receivers);
    }

    /**
     * Removes the user's receiver rows of these letters; ids of letters not sent to the user are
     * skipped.
     */
    public void deleteUserLetters(long userId, Set<Long> letterIds) {
        if (letterIds == null) {
            return;
        }
        List<Long> receiverIds = new ArrayList<>();
        for (Long letterId : letterIds) {
            LetterReceiver receiver = letterReceiverRepository.findByLetterIdAndToUserId(
                letterId,
                userId
            );
            if (receiver != null) {
                receiverIds.add(receiver.getId());
            }
        }
        if (!receiverIds.isEmpty()) {
            letterReceiverRepository.deleteByIds(receiverIds);
        }
    }
}
