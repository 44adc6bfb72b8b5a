package com.lannorix.opentides.mongo.repository;

import java.util.List;

import org.springframework.data.repository.query.Param;

/**
 * Custom query implementation for system codes; both methods currently return null.
 *
 *
 */
class SystemCodesMongoRepositoryCustomImpl implements SystemCodesMongoRepositoryCustom {

    /*
     * @see
     * com.lannorix.opentides.mongo.repository.SystemCodesMongoRepositoryCustom#
     * getAllCategories()
     */
    @Override
    public List<String> getAllCategories() {
        // Returns null rather than an empty list; callers must check for null before iterating.
        return null;
    }

    /*
     * @see
     * com.lannorix.opentides.mongo.repository.SystemCodesMongoRepositoryCustom#
     * getAllCategoriesExcept(java.lang.String[])
     */
    @Override
    public List<String> getAllCategoriesExcept(@Param("categories") String... $value) {
        // The excluded categories are not read; the result is null for any input.
        return null;
    }

}
