package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.TokenHistory;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface TokenHistoryRepository<ID> extends BaseEntityRepository<TokenHistory, ID> {

    TokenHistory findBySubject(String subject);

    /**
     * Sets the last used date of the subject's token history to now.
     */
    void updateLastUsedDate(String subject);
}
