package com.gs.ftt.processors.xml.factory.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * The entities of a model: entity name to its columns, column name to type, in model order.
 */
@Data
public class DatabaseObjectsGroupSCH {
    /**
     * Insertion-ordered, so change sets come out in model order.
     */
    private Map<String, Map<String, String>> entities = new LinkedHashMap<>();

    public boolean isEmpty() {
        return entities.isEmpty();
    }
}
