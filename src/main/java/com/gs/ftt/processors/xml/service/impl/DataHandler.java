/*
 * Builds a changelog holding a single change set for one table and writes it to the "schema"
 * scenario. The name is "load-" or "delete-" plus the table code, and the same name serves as the
 * change set id.
 */
package com.gs.ftt.processors.xml.service.impl;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.schema.liquibase.core.ChangeSet;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.schema.liquibase.core.Delete;
import com.gs.ftt.processors.xml.schema.liquibase.core.LoadData;
import com.gs.ftt.processors.xml.schema.liquibase.core.Rollback;
import com.gs.ftt.processors.xml.service.IDeleteDataHandler;
import com.gs.ftt.processors.xml.service.ILoadDataHandler;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Writes the changelogs that load a table from INPUT_DIR_DATA/code.csv or delete its rows.
 */
@Component
@RequiredArgsConstructor
public class DataHandler implements ILoadDataHandler, IDeleteDataHandler {

    private final AbstractXMLManagementImpl xmlManagementImpl;

    @Override
    public void generateLoadDataFile(String codeObject) throws JAXBException, IOException {
        ChangeSet changeSet = AbstractXMLManagementImpl.changeSet("load-" + codeObject);
        changeSet.setLoadData(new LoadData());
        // With INPUT_DIR_DATA "data" and code CLIENTE the file is "data/CLIENTE.csv"; the code is
        // both the CSV base name and the table name.
        changeSet.getLoadData().setFile(ConfigValues.INPUT_DIR_DATA + "/" + codeObject + ".csv");
        changeSet.getLoadData().setTableName(codeObject);
        changeSet.setRollback(new Rollback());
        // Rolling back the load deletes the table's rows; no condition is set on the Delete.
        changeSet.getRollback().setDelete(delete(codeObject));
        write(changeSet, "load-" + codeObject);
    }

    @Override
    public void generateDeleteDataFile(String codeObject) throws JAXBException, IOException {
        ChangeSet changeSet = AbstractXMLManagementImpl.changeSet("delete-" + codeObject);
        changeSet.setDelete(delete(codeObject));
        // The empty rollback means deleted rows are not restored on rollback.
        changeSet.setRollback(new Rollback());
        write(changeSet, "delete-" + codeObject);
    }

    private static Delete delete(String tableName) {
        // A new Delete is built per call, so the load's rollback and a delete change set never
        // share an instance.
        Delete delete = new Delete();
        delete.setTableName(tableName);
        return delete;
    }

    private void write(ChangeSet changeSet, String name) throws JAXBException, IOException {
        DatabaseChangeLog changeLog = new DatabaseChangeLog();
        changeLog.getChangeSet().add(changeSet);
        xmlManagementImpl.writeChangeLog("schema", name, changeLog);
    }
}
