package com.gs.ftt.processors.xml.service;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

/**
 * Writes the changelog that loads a table's data file.
 */
public interface ILoadDataHandler {
    /**
     * codeObject is both the table name and the CSV base name.
     */
    void generateLoadDataFile(String codeObject) throws JAXBException, IOException;
}
