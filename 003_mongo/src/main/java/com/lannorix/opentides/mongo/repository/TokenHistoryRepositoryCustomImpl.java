package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is a placeholder for custom queries related to TokenHistory.
 * 
 *
 */
class TokenHistoryRepositoryCustomImpl {

	/**
	 * Helper that persists entities through the configured data store.
	 */
	@Autowired
	private BaseEntityRepositoryHelper baseEntityRepositoryHelper;

	// Currently does nothing.
	public void updateLastUsedDate(String subject) {
	}

}
