/*
 * Holds one shared Jackson ObjectMapper for the package's serialization.
 */
package ru.talrilix.school.library.api2.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Центральный сериализатор
 */
public class SerializationHelper {

    public static final ObjectMapper mapper = new ObjectMapper();

}
