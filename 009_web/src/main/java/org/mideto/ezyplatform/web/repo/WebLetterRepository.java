/*
 * Exposes Letter storage to the web module by combining the shared LetterRepository contract with
 * Long-keyed database repository operations.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.repo.LetterRepository;

@EzyRepository
public interface WebLetterRepository
    extends LetterRepository, EzyDatabaseRepository<Long, Letter> {}
