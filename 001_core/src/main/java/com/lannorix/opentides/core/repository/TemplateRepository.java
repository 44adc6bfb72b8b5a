/*
 * Store-neutral repository of templates: findByKey expects one match, and findByCategory returns
 * every template in the category.
 */
package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.Template;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface TemplateRepository<ID> extends BaseEntityRepository<Template, ID> {

    Template findByKey(String key);

    List<Template> findByCategory(String category);
}
