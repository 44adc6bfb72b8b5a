package com.lannorix.opentides.mongo.converter;

import com.lannorix.opentides.core.entity.AuditLog;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.springframework.core.convert.converter.Converter;

/**
 * AuditLog converter that stores the entityClass of the audit log as a string
 * in a {@link DBObject}.
 *
 */
public class AuditLogConverter implements Converter<AuditLog, DBObject> {

    /*
     * @see org.springframework.core.convert.converter.Converter#convert(java.lang.Object)
     */
    @Override
    public DBObject convert(AuditLog auditLog) {
        // The result holds only the entityClass key, stored as the string form of the class; no
        // other audit log field is written here.
        DBObject dbObject = new BasicDBObject();
        dbObject.put("entityClass", auditLog.getEntityClass().toString());
        dbObject.removeField("_class");
        return dbObject;
    }

}
