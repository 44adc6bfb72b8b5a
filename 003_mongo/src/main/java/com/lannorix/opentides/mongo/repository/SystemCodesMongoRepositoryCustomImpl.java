/*
 * Answers category lookups for system codes with a distinct query on the category field through
 * MongoTemplate. getAllCategories delegates to the exclusion variant with no arguments, so both
 * paths share one query and one sort.
 */
package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.SystemCodes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.repository.query.Param;

/**
 * Custom query implementation for system codes.
 *
 *
 */
class SystemCodesMongoRepositoryCustomImpl implements SystemCodesMongoRepositoryCustom {

    @Autowired
    private MongoTemplate mongoTemplate;

    /*
     * @see
     * com.lannorix.opentides.mongo.repository.SystemCodesMongoRepositoryCustom#
     * getAllCategories()
     */
    @Override
    public List<String> getAllCategories() {
        // An empty varargs array makes the nin list empty, which excludes nothing.
        return getAllCategoriesExcept();
    }

    /*
     * @see
     * com.lannorix.opentides.mongo.repository.SystemCodesMongoRepositoryCustom#
     * getAllCategoriesExcept(java.lang.String[])
     */
    @Override
    public List<String> getAllCategoriesExcept(@Param("categories") String... excludedCategories) {
        // ne(null) drops codes with a null or missing category, and nin drops the given names; for
        // categories A, B and C with B excluded, the result is A and C.
        Criteria criteria = Criteria.where("category").ne(null).nin(Arrays.asList(excludedCategories));
        List<String> categories = mongoTemplate.findDistinct(new Query(criteria), "category", SystemCodes.class, String.class);
        // Sorted in memory in natural String order, which is case-sensitive, so "Zeta" comes
        // before "alpha".
        Collections.sort(categories);
        return categories;
    }

}
