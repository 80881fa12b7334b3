package com.gs.ftt.processors.xml.service;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

/**
 * Writes the changelog that deletes a table's rows.
 */
public interface IDeleteDataHandler {
    /**
     * codeObject is the table name.
     */
    void generateDeleteDataFile(String codeObject) throws JAXBException, IOException;
}
