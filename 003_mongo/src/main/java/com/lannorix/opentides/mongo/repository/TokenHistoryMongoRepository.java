package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.TokenHistory;
import com.lannorix.opentides.core.repository.TokenHistoryRepository;

import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Repository for {@link TokenHistory}.
 * 
 *
 */
@RepositoryRestResource(path = "/token-history")
public interface TokenHistoryMongoRepository extends TokenHistoryRepository<String> {

	/**
	 * Finds the {@link TokenHistory} with the given subject
	 * 
	 * @param subject the token subject
	 * @return the matching token history
	 */
	TokenHistory findBySubject(@Param("subject") String subject);

}
