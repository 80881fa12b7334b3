/*
 * Guards for the required parts of a parsed model.
 */
package com.gs.ftt.processors.xml.utils;

import com.gs.ftt.configuration.LiquibaseProcessingException;

/**
 * Checks on the parsed model.
 */
public final class ValidationHelper {

    private ValidationHelper() {
    }

    /**
     * Throws LiquibaseProcessingException naming the element, for example "Model", when the value
     * is null.
     */
    public static void validateNotNull(Object value, String element) {
        if (value == null) {
            throw new LiquibaseProcessingException("No se encontro el elemento " + element + " en el modelo");
        }
    }
}
