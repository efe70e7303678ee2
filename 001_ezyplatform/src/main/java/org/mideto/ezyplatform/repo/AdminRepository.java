package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.Admin;

public interface AdminRepository extends EzyDatabaseRepository<Long, Admin> {}
