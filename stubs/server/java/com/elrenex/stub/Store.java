/*
 * Part of the replacement API server (see StubServer): its in-memory state, seeded from the
 * JSON data files in stubs/server/data (on the class path under stubdata/).
 */
package com.elrenex.stub;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    /** The rows of a seed file such as "members.json" (a JSON array of objects), loaded once. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, Store::load);
    }

    private static List<Map<String, Object>> load(String name) {
        byte[] bytes = bytes(name);
        if (bytes == null) {
            return new ArrayList<>();
        }
        try {
            return StubServer.JSON.readValue(bytes, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A data file's bytes, or null when there is none. */
    static byte[] bytes(String name) {
        if (name.contains("..")) {
            return null;
        }
        try (InputStream in = Store.class.getResourceAsStream("/stubdata/" + name)) {
            return in == null ? null : StubServer.readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
