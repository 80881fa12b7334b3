/*
 * Declares the entry points for XML model handling: DBA and SCH major versions from one file name,
 * DBA and SCH patches from an old and a new file name, and loading or deleting data for a code
 * object.
 */
package com.gs.ftt.processors.xml.service;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

public interface IXMLHandler {
    void majorVersionDbaHandler(String xmlFileInput) throws JAXBException, IOException;

    void majorVersionHandler(String xmlFileInput) throws JAXBException, IOException;

    void patchVersionHandlerDBA(String oldFile, String newFile) throws JAXBException, IOException;

    void patchVersionHandlerSCH(String oldFile, String newFile) throws JAXBException, IOException;

    void loadData(String codeObject) throws IOException, JAXBException;

    void deleteData(String codeObject) throws IOException, JAXBException;
}
