package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

public class BaseEntityRepositoryHelperJpaImpl implements BaseEntityRepositoryHelper{

	@PersistenceContext
	protected EntityManager em;
	
	@Override
	public final void saveEntityModel(BaseEntity obj) {
		// persist makes obj itself managed and is not flushed here; merge copies obj onto a
		// managed instance, so obj stays detached after an update.
		if(obj.isNew()) {
			getEntityManager().persist(obj);
		} else {
			getEntityManager().merge(obj);
			// force the update to be propagated so the database errors shalt be 
			// made known at this point instead of deferring it until  entity goes 
			// out of scope.
			getEntityManager().flush();
		}
	}

    @Override
    public String getSpringDataType() {
        return "JPA";
    }

    public EntityManager getEntityManager() {
		return em;
	}
	
}
