package com.gs.ftt.processors.xml.service.impl;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupDBA;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupSCH;
import com.gs.ftt.processors.xml.schema.erwin.ERwin;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.service.IDataBaseHandler;
import com.gs.ftt.processors.xml.service.IDeleteDataHandler;
import com.gs.ftt.processors.xml.service.ILoadDataHandler;
import com.gs.ftt.processors.xml.service.IXMLHandler;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Resolves model file names against ConfigValues.INPUT_DIR_MODEL and hands the parsed groups to
 * the database handler.
 */
@Slf4j
@Component
public class XMLHandler implements IXMLHandler {

    /**
     * One parser serves every handler method, and each method casts its result to the group type
     * it expects; a parser returning the other group type surfaces as ClassCastException.
     */
    private final AbstractXMLParser<ERwin, DatabaseChangeLog> abstractXmlParser;
    private final IDataBaseHandler dataBaseHandler;
    private final ILoadDataHandler loadDataHandler;
    private final IDeleteDataHandler deleteDataHandler;


    public XMLHandler(@Qualifier(value = "DataBaseParser") final AbstractXMLParser<ERwin, DatabaseChangeLog> abstractXmlParser,
                      @Qualifier("DataBaseHandler") final IDataBaseHandler dataBaseHandler,
                      final ILoadDataHandler loadDataHandler,
                      final IDeleteDataHandler deleteDataHandler) {
        this.abstractXmlParser = abstractXmlParser;
        this.dataBaseHandler = dataBaseHandler;
        this.loadDataHandler = loadDataHandler;
        this.deleteDataHandler = deleteDataHandler;
    }

    /**
     * Method to handle the major version DBA of the XML file.
     *
     * @param xmlFileInput XML file to parse
     */
    @Override
    public void majorVersionDbaHandler(String xmlFileInput) throws JAXBException, IOException {
        // The path is INPUT_DIR_MODEL plus File.separator plus the name, so xmlFileInput must be
        // relative to that directory.
        DatabaseObjectsGroupDBA databaseObjectsGroupDBA = (DatabaseObjectsGroupDBA)
                abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(xmlFileInput)));

        // With no script templates nothing is sent to the database handler, which keeps an empty
        // DBA model from producing a change set.
        if (!databaseObjectsGroupDBA.getObjects().isEmpty()) {
            dataBaseHandler.processMajorDbaVersion(databaseObjectsGroupDBA);
        }
    }

    /**
     * Method to handle the major version of the XML file.
     * It parses the XML file and processes the major version changes.
     *
     * @param xmlFileInput XML file to parse
     */
    @Override
    public void majorVersionHandler(String xmlFileInput) throws JAXBException, IOException {
        DatabaseObjectsGroupSCH databaseObjectsGroupsSCH = (DatabaseObjectsGroupSCH)
                abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(xmlFileInput)));
        // Unlike the DBA case, an empty schema model is logged as a warning and skipped.
        if (databaseObjectsGroupsSCH.isEmpty()) {
            log.warn("No se encontraron objetos que procesar en el archivo {}", xmlFileInput);
            return;
        }
        dataBaseHandler.processMajorVersion(databaseObjectsGroupsSCH);
    }

    /**
     * Method to handle the patch version DBA of the XML file.
     * It parses the XML file and processes the patch version changes.
     *
     * @param oldFile XML file to parse
     * @param newFile XML file to parse
     */
    @Override
    public void patchVersionHandlerDBA(String oldFile, String newFile) throws JAXBException, IOException {
        // Old and new files go through the same parser, so they must be models of the same kind.
        DatabaseObjectsGroupDBA oldObjectsGroupDBA =
                (DatabaseObjectsGroupDBA) abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(oldFile)));
        DatabaseObjectsGroupDBA newObjectsGroupDBA =
                (DatabaseObjectsGroupDBA) abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(newFile)));
        dataBaseHandler.processPatchVersionDBA(oldObjectsGroupDBA, newObjectsGroupDBA);
    }

    /**
     * Method to handle the patch version of the XML file.
     * It parses the XML file and processes the patch version changes.
     *
     * @param oldFile XML file to parse
     * @param newFile XML file to parse
     */
    @Override
    public void patchVersionHandlerSCH(String oldFile, String newFile) throws JAXBException, IOException {
        DatabaseObjectsGroupSCH oldObjectsGroupsSCH =
                (DatabaseObjectsGroupSCH) abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(oldFile)));
        DatabaseObjectsGroupSCH newObjectsGroupsSCH =
                (DatabaseObjectsGroupSCH) abstractXmlParser.parser(new File(ConfigValues.INPUT_DIR_MODEL
                        .concat(File.separator).concat(newFile)));
        dataBaseHandler.processPatchVersionSCH(oldObjectsGroupsSCH, newObjectsGroupsSCH);
    }

    @Override
    public void loadData(String codeObject) throws IOException, JAXBException {
        // Pass-through; codeObject is interpreted entirely by the load handler.
        loadDataHandler.generateLoadDataFile(codeObject);
    }

    @Override
    public void deleteData(String codeObject) throws IOException, JAXBException {
        deleteDataHandler.generateDeleteDataFile(codeObject);
    }
}
