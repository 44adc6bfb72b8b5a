/*
 * Reads stored class names back into Class objects during Spring Data mapping, declaring one
 * String-to-Class pair and resolving the name with Class.forName. A null source, any other type
 * pair, or a name that cannot be loaded all come back as null, and only the last case is logged.
 */
package com.lannorix.opentides.mongo.converter;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;
import org.springframework.data.convert.ReadingConverter;

/**
 * This class converts back String value to Class.
 * It only reads, so String values are written as they are.
 *
 */
@ReadingConverter
public class StringToClassConverter implements GenericConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(StringToClassConverter.class);

    /*
     * @see
     * org.springframework.core.convert.converter.GenericConverter#getConvertibleTypes
     * ()
     */
    @Override
    public Set<ConvertiblePair> getConvertibleTypes() {
        // Only the String to Class pair is registered, so the conversion service consults this
        // converter for no other pair.
        Set<ConvertiblePair> set = new HashSet<ConvertiblePair>();
        set.add(new ConvertiblePair(String.class, Class.class));
        return set;
    }

    /*
     * @see
     * org.springframework.core.convert.converter.GenericConverter#convert(java.lang.
     * Object, org.springframework.core.convert.TypeDescriptor,
     * org.springframework.core.convert.TypeDescriptor)
     */
    @Override
    public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {

        if (source == null) {
            return null;
        }

        // The guard repeats the declared pair, and any other source or target type falls through
        // to the null result.
        if (String.class.equals(sourceType.getObjectType())
                && Class.class.equals(targetType.getObjectType())) {
            try {
                return Class.forName((String) source);
            } catch (ClassNotFoundException e) {
                // The exception is logged without its stack trace and then swallowed, so an
                // unknown class name gives a null value instead of a failed read.
                LOGGER.error("Error encountered while converting {} to class", source);
            }

        }
        return null;
    }

}
