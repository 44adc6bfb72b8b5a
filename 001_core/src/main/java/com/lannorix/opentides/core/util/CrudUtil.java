package com.lannorix.opentides.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannorix.opentides.core.entity.BaseEntity;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.util.ReflectionUtils;

public class CrudUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Returns the stored fields of the entity by name: all but the static and transient ones.
     */
    public static Map<String, Object> getStoredFields(BaseEntity entity) {
        Map<String, Object> fields = new LinkedHashMap<>();
        ReflectionUtils.doWithFields(entity.getClass(), field -> {
            ReflectionUtils.makeAccessible(field);
            fields.putIfAbsent(field.getName(), field.get(entity));
        }, field -> !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()));
        return fields;
    }

    /**
     * Returns the stored fields of the entity as a JSON object.
     */
    public static String convertAuditableFieldsToJson(BaseEntity entity) {
        try {
            return MAPPER.writeValueAsString(getStoredFields(entity));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns one criteria for each stored field that the example sets, or null when it sets none.
     * A String matches as a prefix unless exactMatch is set; any other value matches exactly.
     */
    public static ArrayList<Criteria> buildMongoCriteria(BaseEntity example, boolean exactMatch) {
        ArrayList<Criteria> criteria = new ArrayList<>();
        getStoredFields(example).forEach((name, value) -> {
            if (value instanceof String && !exactMatch) {
                criteria.add(Criteria.where(name).regex("^" + Pattern.quote((String) value)));
            } else if (value != null) {
                criteria.add(Criteria.where(name).is(value));
            }
        });
        return criteria.isEmpty() ? null : criteria;
    }
}
