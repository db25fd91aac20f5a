/*
 * Converts between Java objects and JSON text using one shared Jackson ObjectMapper, which is
 * created on first use. Beans and lists are written to strings, and JSON strings are read back
 * into a bean of a given class or into a List of that class. Each method throws IOException when
 * mapping fails.
 */
package com.rendadex.standardcollection.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class JacksonUtil {

    /**
     * jackson 转换默认类
     */
    private static ObjectMapper mapper;

    /**
     * bean(多对象)转换成string类型json
     */
    public static String objToJsonStr(Object obj) throws IOException {
        // A failed write is printed and thrown on, so no partial text is returned as JSON.
        StringWriter jsonOut = new StringWriter();
        JsonGenerator  jgen = null;
        try {
            // The generator writes into the in-memory StringWriter, so the JSON only exists as
            // text once it has been flushed.
            jgen = new JsonFactory().createJsonGenerator(jsonOut);
            getObjMapper().writeValue(jgen, obj);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (jgen != null) {
                    // Closing the generator flushes its buffered output into jsonOut. This must
                    // happen before toString is called, or the text could be incomplete.
                    jgen.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String json = jsonOut.toString();
        try {
            // Closing a StringWriter has no effect on its content, so json stays valid.
            jsonOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * string类型json转换成bean
     */
    public static <T> T jsonStrToBean(String json, Class<T> clazz) throws IOException {
        return getObjMapper().readValue(json, clazz);

    }

    /**
     * 转换json字符串行成为ArrayList
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) throws IOException {

        // The type tells Jackson to build a List whose elements are clazz. For example,
        // "[{..},{..}]" yields a list of two such objects.
        return getObjMapper().readValue(json, TypeFactory.defaultInstance().constructCollectionType(List.class, clazz));
    }

    /**
     * list转成json
     */
    public static <T> String listToJson(List<T> listObj) throws IOException {
        return getObjMapper().writeValueAsString(listObj);
    }

    private static ObjectMapper getObjMapper() {
        // The second null check, made under the class lock, stops two first callers from each
        // creating a mapper.
        if (mapper == null) {
            synchronized (JacksonUtil.class) {
                if (mapper == null) {
                    mapper = new ObjectMapper();
                }
            }
        }
        return mapper;
    }
}
