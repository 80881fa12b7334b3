/*
 * Reads an ERwin file and flattens each entity into an ordered map from column name to physical
 * type, keyed by entity name. The result is returned as a DatabaseObjectsGroupSCH through the
 * untyped parser contract.
 */
package com.gs.ftt.processors.xml.dbtypes.nosql.service.impl;

import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupSCH;
import com.gs.ftt.processors.xml.schema.erwin.ERwin;
import com.gs.ftt.processors.xml.schema.erwin.ModelType;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLParser;
import com.gs.ftt.processors.xml.utils.ValidationHelper;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Parses an ERwin model into a DatabaseObjectsGroupSCH holding its entities and their columns.
 */
@Slf4j
@Component("MongoClientDriverSchParser")
public class NoSQLDBParserSCHAbstract extends AbstractXMLParser<ERwin, DatabaseChangeLog> {

    public NoSQLDBParserSCHAbstract() throws JAXBException {
        super(ERwin.class, DatabaseChangeLog.class);
    }

    @Override
    public Object parser(File xmlFileInput) {
        log.info("Inicia parser de esquema del archivo {}", xmlFileInput);
        // Unreadable or non-ERwin input fails inside readXML with LiquibaseProcessingException; a
        // document without a Model fails at the next check.
        ModelType model = readXML(xmlFileInput).getModel();
        ValidationHelper.validateNotNull(model, "Model");
        DatabaseObjectsGroupSCH databaseObjectsGroupSCH = new DatabaseObjectsGroupSCH();
        // A model without entity groups yields an empty group rather than an error.
        if (model.getEntityGroups() != null) {
            model.getEntityGroups().getEntity().forEach(entity -> {
                Map<String, String> columns = new LinkedHashMap<>();
                // A repeated attribute name keeps its first position but takes the last type.
                entity.getAttribute().forEach(attribute -> columns.put(attribute.getName(), attribute.getPhysicalDataType()));
                // A repeated entity name replaces the columns stored earlier.
                databaseObjectsGroupSCH.getEntities().put(entity.getName(), columns);
            });
        }
        return databaseObjectsGroupSCH;
    }
}
