/*
 * Store-neutral repository of sequences; findByKey returns one Sequence, or null when no key
 * matches.
 */
package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.Sequence;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface SequenceRepository<ID> extends BaseEntityRepository<Sequence, ID> {

    Sequence findByKey(String key);
}
