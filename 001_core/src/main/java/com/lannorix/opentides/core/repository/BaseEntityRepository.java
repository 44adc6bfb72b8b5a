package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.BaseEntity;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Searches that every repository has, implemented once for each data store.
 */
@NoRepositoryBean
public interface BaseEntityRepository<T extends BaseEntity, ID> extends PagingAndSortingRepository<T, ID> {

    /**
     * Finds the entities that match the fields the example sets, sorted by its sortFields, or else
     * by its orderOption and orderFlow. start is an offset and total a count; zero or less turns
     * either off.
     */
    List<T> findByExample(T example, boolean exactMatch, int start, int total);

    long countByExample(T example, boolean exactMatch);

    long countAll();

    /**
     * Returns page start, of total entities each.
     */
    List<T> findAll(int start, int total);
}
