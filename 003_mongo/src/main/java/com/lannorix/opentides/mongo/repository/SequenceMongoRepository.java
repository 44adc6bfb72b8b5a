package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.Sequence;
import com.lannorix.opentides.core.repository.SequenceRepository;

/**
 * Responses for database CRUD operations for {@link Sequence} entity.
 *
 */
public interface SequenceMongoRepository extends SequenceRepository<String> {

    /**
     * @return the sequence with the given key
     */
    Sequence findByKey(String key);

}
