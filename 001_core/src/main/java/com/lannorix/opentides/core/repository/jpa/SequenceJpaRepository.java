/*
 * JPA repository for Sequence records, looked up by key; returns null when no record has that key.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.Sequence;
import com.lannorix.opentides.core.repository.SequenceRepository;

public interface SequenceJpaRepository extends SequenceRepository<String> {

    @Override
    Sequence findByKey(String key);

}
