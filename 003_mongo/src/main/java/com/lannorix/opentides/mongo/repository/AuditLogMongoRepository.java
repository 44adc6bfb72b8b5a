package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.repository.AuditLogRepository;

/**
 * Repository of {@link AuditLog} to be used by MongoDB implementation.
 *
 */
public interface AuditLogMongoRepository extends AuditLogRepository<String> {
}
