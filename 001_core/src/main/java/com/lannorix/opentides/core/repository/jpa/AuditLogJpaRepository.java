/*
 * Spring Data repository for AuditLog records, adding the custom log and search methods; REST
 * collection listings embed each record through AuditLogProjection.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.repository.AuditLogRepository;
import com.lannorix.opentides.core.repository.projection.AuditLogProjection;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

@RepositoryRestResource(excerptProjection = AuditLogProjection.class)
public interface AuditLogJpaRepository extends AuditLogRepository<String>, AuditLogRepositoryCustom {

}
