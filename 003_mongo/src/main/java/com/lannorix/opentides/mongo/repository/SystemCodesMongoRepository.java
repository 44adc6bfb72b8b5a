package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.SystemCodes;
import com.lannorix.opentides.core.repository.SystemCodesRepository;

import java.util.List;

import org.springframework.data.mongodb.repository.Query;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Repository for SystemCodes.
 *
 *
 */
@RepositoryRestResource(path = "/system-codes")
public interface SystemCodesMongoRepository extends SystemCodesMongoRepositoryCustom, SystemCodesRepository<String> {

    /**
     * On MongoDB the parent key is a regular expression, e.g. "^PARENT". Results sort by value.
     */
    @Override
    @Query(value = "{ 'key' : { $regex : ?0 }, 'category' : ?1 }", sort = "{ 'value' : 1 }")
    List<SystemCodes> findByCategoryLikeParentKey(String parentKey, String category);
}
