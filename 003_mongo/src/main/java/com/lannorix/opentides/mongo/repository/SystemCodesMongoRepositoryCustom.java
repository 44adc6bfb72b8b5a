package com.lannorix.opentides.mongo.repository;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RestResource;

/**
 * This is a placeholder for any custom queries.
 *
 *
 */
interface SystemCodesMongoRepositoryCustom {

    /**
     * Returns list of all available categories
     *
     * @return the categories
     */
    @RestResource(exported = false)
    List<String> getAllCategories();

    /**
     * Returns list of all categories except those given by excludedCategories
     *
     * @param excludedCategories the categories to leave out
     * @return the remaining categories
     */
    @RestResource(exported = false)
    List<String> getAllCategoriesExcept(@Param("categories") String... excludedCategories);

}
