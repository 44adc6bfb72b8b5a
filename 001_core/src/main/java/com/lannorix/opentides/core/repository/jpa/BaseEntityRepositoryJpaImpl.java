/*
 * Extends Spring's SimpleJpaRepository, the base class of every JPA repository here, with searches
 * by example built as JPA criteria queries. findByExample and countByExample share where, so a
 * count always uses the same filter as the matching search. getOrderList turns the example's sort
 * settings into ORDER BY terms. Filters come from CrudUtil.getStoredFields, so only the non-null
 * stored fields of the example restrict the result.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.entity.SortField;
import com.lannorix.opentides.core.repository.BaseEntityRepository;
import com.lannorix.opentides.core.util.CrudUtil;
import com.lannorix.opentides.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.util.CollectionUtils;

/**
 * This is an implementation of {@link BaseEntityRepository} when the
 * springDataType is JPA, with the rules of BaseEntityRepositoryMongoImpl.
 */
public class BaseEntityRepositoryJpaImpl<T extends BaseEntity>
        extends SimpleJpaRepository<T, String>
        implements BaseEntityRepository<T, String> {

    /**
     * Kept to build the criteria and typed queries in every search method.
     */
    private final EntityManager em;

    public BaseEntityRepositoryJpaImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager em) {
        super(entityInformation, em);
        this.em = em;
    }

    public List<T> findByExample(T example, boolean exactMatch, int start, int total) {
        CriteriaQuery<T> query = em.getCriteriaBuilder().createQuery(getDomainClass());
        Root<T> root = where(query, example, exactMatch);
        // The order list may be empty, which leaves the rows in the database's own order.
        query.orderBy(getOrderList(root, example));

        TypedQuery<T> typedQuery = em.createQuery(query);
        // Each limit is applied only when positive: findByExample(example, false, 1, 1) skips one
        // row and returns at most one.
        if (start > 0) {
            typedQuery.setFirstResult(start);
        }
        if (total > 0) {
            typedQuery.setMaxResults(total);
        }
        return typedQuery.getResultList();
    }

    public long countByExample(T example, boolean exactMatch) {
        CriteriaQuery<Long> query = em.getCriteriaBuilder().createQuery(Long.class);
        // where adds the root to this count query, so the filter matches the one findByExample
        // uses; no ordering or paging applies.
        query.select(em.getCriteriaBuilder().count(where(query, example, exactMatch)));
        return em.createQuery(query).getSingleResult();
    }

    public long countAll() {
        return count();
    }

    /**
     * Here start is a page index, not an offset, and total must be at least 1.
     */
    public List<T> findAll(int start, int total) {
        // PageRequest.of rejects a negative page or a size below 1. With five rows, findAll(2, 2)
        // returns the fifth row alone.
        return findAll(PageRequest.of(start, total)).getContent();
    }

    /**
     * Adds the example's filter to the query: a String matches as a prefix unless exactMatch is
     * set; any other value matches exactly.
     */
    private Root<T> where(CriteriaQuery<?> query, T example, boolean exactMatch) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        Root<T> root = query.from(getDomainClass());
        List<Predicate> predicates = new ArrayList<>();
        // Null fields add no condition, so an example with nothing set matches every row.
        CrudUtil.getStoredFields(example).forEach((name, value) -> {
            if (value instanceof String && !exactMatch) {
                // Backslash, percent and underscore each get a backslash in front, so a key of A_
                // matches only keys beginning with A_ and not AB.
                String escaped = ((String) value).replaceAll("[\\\\%_]", "\\\\$0");
                predicates.add(cb.like(root.<String>get(name), escaped + "%", '\\'));
            } else if (value != null) {
                predicates.add(cb.equal(root.get(name), value));
            }
        });
        query.where(predicates.toArray(new Predicate[0]));
        return root;
    }

    /**
     * sortFields take precedence; orderOption is used only when both it and orderFlow are
     * non-empty.
     */
    private List<Order> getOrderList(Root<T> root, T example) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        List<Order> orderList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(example.getSortFields())) {
            for (SortField sortField : example.getSortFields()) {
                Path<?> path = root.get(sortField.getFieldName());
                // Any direction other than ASC, null included, sorts descending.
                orderList.add(sortField.getOrderFlow() == SortField.OrderFlow.ASC ? cb.asc(path) : cb.desc(path));
            }
        } else if (!StringUtil.isEmpty(example.getOrderOption()) && !StringUtil.isEmpty(example.getOrderFlow())) {
            Path<?> path = root.get(example.getOrderOption());
            // The comparison is exact, so only the string ASC gives ascending order; asc and DESC
            // both sort descending.
            orderList.add(SortField.OrderFlow.ASC.name().equals(example.getOrderFlow()) ? cb.asc(path) : cb.desc(path));
        }
        return orderList;
    }
}
