/*
 * Stamps the last-used time of token history rows with one bulk JPQL update, borrowing the
 * EntityManager from the JPA helper.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

@Transactional
class TokenHistoryJpaRepositoryCustomImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(TokenHistoryJpaRepositoryCustomImpl.class);

    @Autowired
    private BaseEntityRepositoryHelper baseEntityRepositoryHelper;

    public void updateLastUsedDate(@Param("subject") String subject) {
        EntityManager em = ((BaseEntityRepositoryHelperJpaImpl)baseEntityRepositoryHelper).getEntityManager();
        // Every row with the subject gets the database's CURRENT_TIMESTAMP. A bulk update skips
        // the persistence context, so TokenHistory objects already loaded keep their old date. It
        // also needs the active transaction that @Transactional provides.
        Query query = em.createQuery("update TokenHistory t set t.lastUsedDate = CURRENT_TIMESTAMP where t.subject=:subject");
        query.setParameter("subject", subject);
        query.executeUpdate();
    }
}
