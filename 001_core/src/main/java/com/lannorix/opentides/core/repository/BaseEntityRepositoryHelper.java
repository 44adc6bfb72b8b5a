package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.BaseEntity;

/**
 * Saves entities through the data store that the application runs on.
 */
public interface BaseEntityRepositoryHelper {

    void saveEntityModel(BaseEntity obj);

    /**
     * @return the store type, such as JPA or MONGO
     */
    String getSpringDataType();
}
