/*
 * Persists base entities for the Mongo data type by handing them to the injected MongoTemplate,
 * and reports its type as "MONGO". Callers such as the audit log repository save through
 * saveEntityModel.
 */
package com.lannorix.opentides.mongo.repository.impl;

import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Default implementation of {@link BaseEntityRepositoryHelper}.
 *
 */
public class BaseEntityMongoRepositoryHelper implements BaseEntityRepositoryHelper {

	@Autowired
	private MongoTemplate mongoTemplate;

	/*
	 * @see com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper#
	 * getSpringDataType()
	 */
	public String getSpringDataType() {
		return "MONGO";
	}

	/*
	 * @see com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper#
	 * saveEntityModel(com.lannorix.opentides.core.entity.BaseEntity)
	 */
	@Override
	public void saveEntityModel(BaseEntity baseEntity) {
		// MongoTemplate.save inserts the entity when it has no id, and otherwise replaces the
		// document that has the same id.
		mongoTemplate.save(baseEntity);
	}

	/**
	 * @return the mongoTemplate
	 */
	public MongoTemplate getMongoTemplate() {
		return mongoTemplate;
	}

}
