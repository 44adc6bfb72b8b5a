/*
 * JPA repository for SystemCodes, published over Spring Data REST under /system-codes, offering
 * lookups by key and category plus category listings kept off the REST API.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.SystemCodes;
import com.lannorix.opentides.core.repository.SystemCodesRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;
import org.springframework.data.rest.core.annotation.RestResource;

@RepositoryRestResource(path="/system-codes")
public interface SystemCodesJpaRepository extends SystemCodesRepository<String> {

    @Override
    SystemCodes findByKey(@Param("key") String key);

    @Override
    List<SystemCodes> findByCategory(@Param("category") String category);

    /**
     * The same query text is given for both JPA and Couchbase, so either store reads it; grouping
     * by category yields each non-null category once, sorted alphabetically.
     */
    @Override
    @RestResource(exported=false)
    @Query("select s.category from SystemCodes s where s.category is not null group by s.category order by s.category")
    @org.springframework.data.couchbase.core.query.Query("select s.category from SystemCodes s where s.category is not null group by s.category order by s.category")
    List<String> getAllCategories();

    /**
     * The varargs are bound to the in list; for example, passing categories A and B returns every
     * other non-null category.
     */
    @Override
    @RestResource(exported=false)
    @Query("select s.category from SystemCodes s where s.category is not null and not s.category in (:categories) group by s.category order by s.category")
    @org.springframework.data.couchbase.core.query.Query("select s.category from SystemCodes s where s.category is not null and not s.category in (:categories) group by s.category order by s.category")
    List<String> getAllCategoriesExcept(@Param("categories") String... categories);

    @Override
    @RestResource(path="findByExample")
    List<SystemCodes> findByExample(SystemCodes systemCode, boolean startsWith, int page, int pageSize);

    /**
     * The key argument is used as a LIKE pattern as given, so callers add any % wildcard
     * themselves; without one only the exact key matches. Results are ordered by value.
     */
    @Override
    @RestResource(exported=false)
    @Query("select s from SystemCodes s where s.key like :key and s.category = :category order by s.value")
    List<SystemCodes> findByCategoryLikeParentKey(
            @Param("key") String parentKey,
            @Param("category") String category);
}
