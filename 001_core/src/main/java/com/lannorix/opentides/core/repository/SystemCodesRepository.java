/*
 * Store-neutral repository of system codes, looked up by key, by category, and through the
 * distinct categories.
 */
package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.SystemCodes;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface SystemCodesRepository<ID> extends BaseEntityRepository<SystemCodes, ID> {

    SystemCodes findByKey(String key);

    List<SystemCodes> findByCategory(String category);

    /**
     * @return the distinct categories, sorted
     */
    List<String> getAllCategories();

    List<String> getAllCategoriesExcept(String... categories);

    /**
     * The caller writes the wildcard: the test passes P1% to get the codes in CAT_B whose key
     * starts with P1.
     */
    List<SystemCodes> findByCategoryLikeParentKey(String parentKey, String category);
}
