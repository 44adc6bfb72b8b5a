/*
 * Stamps the current time as lastUsedDate on a subject's TokenHistory records, running a Mongo
 * update through the template that the Mongo repository helper exposes.
 */
package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.TokenHistory;
import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;
import com.lannorix.opentides.mongo.repository.impl.BaseEntityMongoRepositoryHelper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * This class is a placeholder for custom queries related to TokenHistory.
 * 
 *
 */
class TokenHistoryMongoRepositoryCustomImpl {

	/**
	 * The method below casts this to BaseEntityMongoRepositoryHelper, so the injected bean must be
	 * that type.
	 */
	@Autowired
	private BaseEntityRepositoryHelper baseEntityRepositoryHelper;

	/**
	 * updateMulti changes every document whose subject equals the argument; when none match,
	 * nothing changes.
	 */
	public void updateLastUsedDate(String subject) {
		((BaseEntityMongoRepositoryHelper) baseEntityRepositoryHelper).getMongoTemplate().updateMulti(
				Query.query(Criteria.where("subject").is(subject)), Update.update("lastUsedDate", new Date()),
				TokenHistory.class);
	}

}
