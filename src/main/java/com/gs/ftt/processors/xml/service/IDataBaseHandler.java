/*
 * Turns parsed groups into changelogs: DBA groups of script templates and SCH groups of entities.
 * Each kind is handled either as a major version from one new group or as a patch from an old and
 * a new group.
 */
package com.gs.ftt.processors.xml.service;

import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupDBA;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupSCH;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

/**
 * Turns parsed model groups into changelogs.
 */
public interface IDataBaseHandler {
    void processMajorDbaVersion(DatabaseObjectsGroupDBA newGroup) throws JAXBException, IOException;

    void processMajorVersion(DatabaseObjectsGroupSCH newGroup) throws JAXBException, IOException;

    void processPatchVersionDBA(DatabaseObjectsGroupDBA oldGroup, DatabaseObjectsGroupDBA newGroup) throws JAXBException, IOException;

    void processPatchVersionSCH(DatabaseObjectsGroupSCH oldGroup, DatabaseObjectsGroupSCH newGroup) throws JAXBException, IOException;
}
