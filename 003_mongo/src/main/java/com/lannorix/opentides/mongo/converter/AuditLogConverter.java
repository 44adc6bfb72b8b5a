package com.lannorix.opentides.mongo.converter;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.WritingConverter;

/**
 * AuditLog converter that stores the entityClass of the audit log, as any
 * other Class, by its class name, which {@link StringToClassConverter} reads
 * back.
 *
 */
@WritingConverter
public class AuditLogConverter implements Converter<Class<?>, String> {

    /*
     * @see org.springframework.core.convert.converter.Converter#convert(java.lang.Object)
     */
    @Override
    public String convert(Class<?> entityClass) {
        return entityClass.getName();
    }

}
