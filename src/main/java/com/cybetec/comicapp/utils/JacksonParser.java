/*
 * Converts between JSON text and objects using one lazily created Jackson mapper that all methods
 * share, and registers Kotlin support on it before each use. The parse methods print the error and
 * return null on malformed input. Serialization wraps a failure in an unchecked exception instead.
 */
package com.cybetec.comicapp.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JacksonParser {

    protected static ObjectMapper jsonObjectMapper;

    public static <T> T fromJson (String json, Class<T> clazz) {

        T response = null;
        try {
            response = getJsonObjectMapper().registerModule(new KotlinModule()).readValue(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The caller supplies the element type through the TypeReference, and the cast to List is
     * unchecked, so a mismatched reference only surfaces later, when the elements are used.
     */
    public static <T> List<T> fromJsonArray (String json, TypeReference typeRef) {

        List<T> response = null;
        try {
            response = (List<T>) getJsonObjectMapper().registerModule(new KotlinModule()).readValue(json, typeRef);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static <T, U> Map<T, U> fromJsonMap (String json, TypeReference typeRef) {

        Map<T, U> response = null;
        try {
            response = (Map<T, U>) getJsonObjectMapper().registerModule(new KotlinModule()).readValue(json, typeRef);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static String toJson(Object object) {

        // A null object serializes to an empty string rather than to the JSON literal null.
        String response = "";

        try {
            response = (null == object ? response :getJsonObjectMapper().registerModule(new KotlinModule()).writeValueAsString(object));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return response;
    }

    private static ObjectMapper getJsonObjectMapper() {

        if (jsonObjectMapper == null) {
            jsonObjectMapper = new ObjectMapper();
        }
        return jsonObjectMapper;
    }
}
