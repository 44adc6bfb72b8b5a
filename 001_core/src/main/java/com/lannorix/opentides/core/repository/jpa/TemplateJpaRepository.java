/*
 * JPA repository for Template records, published under /template, finding one template by key or
 * all templates in a category.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.Template;
import com.lannorix.opentides.core.repository.TemplateRepository;

import java.util.List;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

@RepositoryRestResource(path = "/template")
public interface TemplateJpaRepository extends TemplateRepository<String> {
    @Override
    Template findByKey(String key);
    @Override
    List<Template> findByCategory(String category);
}
