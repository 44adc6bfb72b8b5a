package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.Template;
import com.lannorix.opentides.core.repository.TemplateRepository;

import java.util.List;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Repository for {@link Template} that will be used by MongoDB.
 *
 *
 */
@RepositoryRestResource(path = "/template")
public interface TemplateMongoRepository extends TemplateRepository<String> {

	/**
	 * Finds a {@link Template} by its key.
	 *
	 * @param key the template key
	 * @return the matching template
	 */
	Template findByKey(String key);

	/**
	 * Returns the list of {@link Template} filtered by the category.
	 *
	 * @param category the category to filter by
	 * @return the templates in the category
	 */
	List<Template> findByCategory(String category);

}
