package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.repository.SystemCodesRepository;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Repository for SystemCodes.
 *
 *
 */
@RepositoryRestResource(path = "/system-codes")
public interface SystemCodesMongoRepository extends SystemCodesMongoRepositoryCustom, SystemCodesRepository<String> {

}
