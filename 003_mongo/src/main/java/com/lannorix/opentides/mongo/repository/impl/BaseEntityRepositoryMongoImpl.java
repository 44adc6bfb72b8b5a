/*
 * Serves as the Mongo base repository for entities, adding query-by-example, counting and paged
 * listing on top of SimpleMongoRepository. findByExample and countByExample build the same
 * criteria from the example through CrudUtil and join them with $and in one Query. findByExample
 * also applies the sorts from getSortList plus skip and limit from its arguments. The constructor
 * keeps the MongoOperations and entity metadata, and these queries return the entity's Java type.
 */
package com.lannorix.opentides.mongo.repository.impl;

import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.entity.SortField;
import com.lannorix.opentides.core.repository.BaseEntityRepository;
import com.lannorix.opentides.core.util.CrudUtil;
import com.lannorix.opentides.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * This is an implementation of {@link BaseEntityRepository} when the
 * springDataType is MONGO
 *
 */
public class BaseEntityRepositoryMongoImpl<T extends BaseEntity>
        extends SimpleMongoRepository<T, String>
        implements BaseEntityRepository<T, String> {

    private final MongoOperations mongoOperations;

    private final MongoEntityInformation<T, String> entityInformation;

    public BaseEntityRepositoryMongoImpl(MongoEntityInformation<T, String> metadata, MongoOperations mongoOperations) {
        super(metadata, mongoOperations);

        this.mongoOperations = mongoOperations;
        this.entityInformation = metadata;

        System.out.println("MONGO REPOSITORY!!!! " + metadata.getJavaType());
    }

    public List<T> findByExample(@RequestBody T example, boolean exactMatch, int start, int total) {

        Query query = new Query();

        ArrayList<Criteria> criteria = CrudUtil.buildMongoCriteria(example, exactMatch);

        // A null criteria list leaves the Query empty, so it matches every document; otherwise
        // every criterion must hold.
        if (criteria != null)
            query.addCriteria(new Criteria().andOperator(criteria.toArray(new Criteria[criteria.size()])));

        System.out.println("QUERY: " + query.toString());

        ArrayList<Sort> orderList = getSortList(example);

        // Query.with appends each Sort after the earlier ones, so the first sort field in the list
        // has the highest priority.
        for (Sort sort : orderList) {
            query.with(sort);
        }

        // Here start is a document offset: start 20 with total 10 returns documents 21 to 30, and
        // zero or negative values apply no skip or no limit.
        if (start > 0) {
            query.skip(start);
        }

        if (total > 0) {
            query.limit(total);
        }

        return mongoOperations.find(query, entityInformation.getJavaType());
    }

    public long countByExample(T example, boolean exactMatch) {
        Query query = new Query();

        ArrayList<Criteria> criteria = CrudUtil.buildMongoCriteria(example, exactMatch);

        if (criteria != null)
            query.addCriteria(new Criteria().andOperator(criteria.toArray(new Criteria[criteria.size()])));

        // Uses the same criteria as findByExample but no sort or paging, so it gives the full
        // match count behind a paged search.
        return mongoOperations.count(query, entityInformation.getJavaType());
    }

    public long countAll() {
        return count();
    }

    public List<T> findAll(int start, int total) {

        // Unlike findByExample, start is a page index, not an offset: start 2 with total 10
        // returns documents 21 to 30. PageRequest rejects a negative page or a size below one.
        Pageable pageable = new PageRequest(start, total);
        Page<T> result = findAll(pageable);

        if (result != null) {
            return result.getContent();
        }

        return null;
    }

    /**
     * sortFields take precedence, and orderOption is used only when there are no sortFields and
     * both orderOption and orderFlow are non-empty. Any flow other than the exact text "ASC" sorts
     * descending, so "asc" gives DESC because the comparison is case-sensitive.
     */
    protected ArrayList<Sort> getSortList(T example) {
        ArrayList<Sort> orderList = new ArrayList<Sort>();
        // if there are sortFields use it, if not look to orderOption
        if (!CollectionUtils.isEmpty(example.getSortFields())) {
            for (SortField sortField : example.getSortFields()) {
                if (sortField.getOrderFlow().equals(SortField.OrderFlow.ASC))
                    orderList.add(new Sort(Sort.Direction.ASC, sortField.getFieldName()));
                else
                    orderList.add(new Sort(Sort.Direction.DESC, sortField.getFieldName()));
            }
        }
        else if (!StringUtil.isEmpty(example.getOrderOption()) && !StringUtil.isEmpty(example.getOrderFlow())) {

            if (example.getOrderFlow().equals(SortField.OrderFlow.ASC.name()))
                orderList.add(new Sort(Sort.Direction.ASC, example.getOrderOption()));
            else
                orderList.add(new Sort(Sort.Direction.DESC, example.getOrderOption()));
        }

        return orderList;
    }
}
