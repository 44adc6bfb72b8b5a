/*
 * JPA repository for TokenHistory records, published under /token-history. findBySubject returns
 * the record for a subject, or null if none; Spring Data raises an error if the query finds more
 * than one.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.TokenHistory;
import com.lannorix.opentides.core.repository.TokenHistoryRepository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

@RepositoryRestResource(path = "/token-history")
public interface TokenHistoryJpaRepository extends TokenHistoryRepository<String> {

    @Override
    @Query("select t from TokenHistory t where t.subject = :subject")
    TokenHistory findBySubject(@Param("subject") String subject);
}
