/*
 * Works out what a new model adds over an old one and writes it as one changelog per call. Script
 * templates go to the "init" scenario as raw SQL, and entities go to "schema" as createTable or
 * addColumn. A major version is the patch against an empty group, so every eligible item counts as
 * new, and items found only in the old group produce nothing.
 */
package com.gs.ftt.processors.xml.service.impl;

import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupDBA;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupSCH;
import com.gs.ftt.processors.xml.schema.liquibase.core.ChangeSet;
import com.gs.ftt.processors.xml.schema.liquibase.core.Column;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.schema.liquibase.core.Rollback;
import com.gs.ftt.processors.xml.schema.liquibase.core.TableChange;
import com.gs.ftt.processors.xml.service.IDataBaseHandler;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Builds the change sets of a new or patched model; a major version is a patch from an empty model.
 */
@Component("DataBaseHandler")
@RequiredArgsConstructor
public class DataBaseHandler implements IDataBaseHandler {

    private final AbstractXMLManagementImpl xmlManagementImpl;

    @Override
    public void processMajorDbaVersion(DatabaseObjectsGroupDBA newGroup) throws JAXBException, IOException {
        // With an empty old group, every template except those marked not to generate becomes a
        // change set.
        processPatchVersionDBA(new DatabaseObjectsGroupDBA(), newGroup);
    }

    @Override
    public void processMajorVersion(DatabaseObjectsGroupSCH newGroup) throws JAXBException, IOException {
        processPatchVersionSCH(new DatabaseObjectsGroupSCH(), newGroup);
    }

    @Override
    public void processPatchVersionDBA(DatabaseObjectsGroupDBA oldGroup, DatabaseObjectsGroupDBA newGroup) throws JAXBException, IOException {
        DatabaseChangeLog changeLog = new DatabaseChangeLog();
        // Keeps model order. contains uses the @Data equals, so a template changed in any field,
        // even under the same id, counts as new. dontGenerate must be exactly "true" for a
        // template to be skipped.
        newGroup.getObjects().stream()
                .filter(template -> !oldGroup.getObjects().contains(template) && !"true".equals(template.getDontGenerate()))
                .forEach(template -> {
                    ChangeSet changeSet = AbstractXMLManagementImpl.changeSet(template.getId());
                    changeSet.setSql(template.getTemplateCode());
                    // The empty rollback gives the raw SQL an explicit rollback that does nothing.
                    changeSet.setRollback(new Rollback());
                    changeLog.getChangeSet().add(changeSet);
                });
        // If no template passed the filter, no file is written.
        xmlManagementImpl.writeChangeLog("init", "dba", changeLog);
    }

    /**
     * A new entity gets createTable of all its columns, a known one addColumn of its new columns.
     */
    @Override
    public void processPatchVersionSCH(DatabaseObjectsGroupSCH oldGroup, DatabaseObjectsGroupSCH newGroup) throws JAXBException, IOException {
        DatabaseChangeLog changeLog = new DatabaseChangeLog();
        newGroup.getEntities().forEach((entity, columns) -> {
            // Null means the entity is new to the model.
            Map<String, String> oldColumns = oldGroup.getEntities().get(entity);
            TableChange tableChange = new TableChange();
            tableChange.setTableName(entity);
            columns.forEach((name, type) -> {
                // Only names are compared, so a column whose type changed produces no change.
                if (oldColumns == null || !oldColumns.containsKey(name)) {
                    Column column = new Column();
                    column.setName(name);
                    column.setType(type);
                    tableChange.getColumn().add(column);
                }
            });
            if (!tableChange.getColumn().isEmpty()) {
                // Old CLIENTE{ID,NOMBRE} with new CLIENTE{ID,NOMBRE,EMAIL} and new PEDIDO{ID}
                // gives "add-CLIENTE" with EMAIL and "create-PEDIDO" with ID. An entity with no
                // new columns gets no change set.
                ChangeSet changeSet = AbstractXMLManagementImpl.changeSet((oldColumns == null ? "create-" : "add-") + entity);
                if (oldColumns == null) {
                    changeSet.setCreateTable(tableChange);
                } else {
                    changeSet.setAddColumn(tableChange);
                }
                changeLog.getChangeSet().add(changeSet);
            }
        });
        xmlManagementImpl.writeChangeLog("schema", "sch", changeLog);
    }
}
