/*
 * Registers a socket-side repository that joins the SettingRepository queries with Long-keyed
 * storage of Setting entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.repo.SettingRepository;

@EzyRepository
public interface SocketSettingRepository
    extends SettingRepository, EzyDatabaseRepository<Long, Setting> {}
