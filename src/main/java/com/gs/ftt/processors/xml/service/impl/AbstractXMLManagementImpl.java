/*
 * Owns the output layout: each scenario in SCENARIOS has OUTPUT_DIR/scenario/master.xml.
 * writeChangeLog places each generated changelog in a TAG subfolder beside that master and appends
 * a numbered include for it, and deleteOnlyMaster removes the masters.
 */
package com.gs.ftt.processors.xml.service.impl;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.schema.liquibase.core.ChangeSet;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.schema.liquibase.core.Include;
import com.gs.ftt.processors.xml.schema.liquibase.core.TagDatabase;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Writes generated changelogs under ConfigValues.OUTPUT_DIR and keeps each scenario's master.xml.
 */
@Slf4j
@Component
public class AbstractXMLManagementImpl {

    /** DBA objects go to "init", schema objects and data to "schema". */
    public static final String[] SCENARIOS = {"init", "schema"};

    /**
     * Built once because a JAXBContext is costly to create and can be shared; marshallers and
     * unmarshallers are created fresh for each call.
     */
    private final JAXBContext jaxbContext;

    public AbstractXMLManagementImpl() throws JAXBException {
        this.jaxbContext = JAXBContext.newInstance(DatabaseChangeLog.class);
    }

    public static File masterFile(String scenario) {
        return new File(ConfigValues.OUTPUT_DIR, scenario + "/master.xml");
    }

    public static ChangeSet changeSet(String id) {
        ChangeSet changeSet = new ChangeSet();
        changeSet.setId(id);
        // Liquibase identifies a change set by its id, author and file, so ids must stay unique
        // within one changelog.
        changeSet.setAuthor("ftt");
        return changeSet;
    }

    /**
     * Writes the changelog as TAG/n-name.xml beside the scenario's master and includes it there.
     */
    public void writeChangeLog(String scenario, String name, DatabaseChangeLog changeLog) throws JAXBException, IOException {
        // An empty changelog leaves both the target file and the master untouched and creates no
        // folders.
        if (changeLog.getChangeSet().isEmpty()) {
            log.info("Sin cambios para {}, no se genera changelog", name);
            return;
        }
        File master = masterFile(scenario);
        DatabaseChangeLog masterChangeLog;
        // With reprocessing on, or on a first run, the master starts over holding only the change
        // set "tag-" + TAG, and any earlier includes are discarded. Otherwise the existing master
        // is read and extended.
        if (ConfigValues.REPROCESSING_ENABLED || !master.exists()) {
            masterChangeLog = new DatabaseChangeLog();
            ChangeSet tagChangeSet = changeSet("tag-" + ConfigValues.TAG);
            tagChangeSet.setTagDatabase(new TagDatabase());
            tagChangeSet.getTagDatabase().setTag(ConfigValues.TAG);
            masterChangeLog.getChangeSet().add(tagChangeSet);
        } else {
            masterChangeLog = (DatabaseChangeLog) jaxbContext.createUnmarshaller().unmarshal(master);
        }
        Include include = new Include();
        // The number counts every include already in the master. With two present, TAG "T" and
        // name "dba", the file is "T/3-dba.xml".
        include.setFile(ConfigValues.TAG + "/" + (masterChangeLog.getInclude().size() + 1) + "-" + name + ".xml");
        include.setRelativeToChangelogFile(true);
        masterChangeLog.getInclude().add(include);
        File file = new File(master.getParentFile(), include.getFile());
        Files.createDirectories(file.getParentFile().toPath());
        // The changelog is written before the master, so a failure here never leaves the master
        // including a file that does not exist.
        marshal(changeLog, file);
        marshal(masterChangeLog, master);
        log.info("Se genero el changelog {}", file);
    }

    public void deleteOnlyMaster(boolean rollback) {
        for (String scenario : SCENARIOS) {
            // A missing master is skipped without a message; the rollback flag only appears in the
            // log.
            if (masterFile(scenario).delete()) {
                log.info("Se elimino el master de {} (rollback={})", scenario, rollback);
            }
        }
    }

    private void marshal(DatabaseChangeLog changeLog, File file) throws JAXBException {
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // Adds the xsi:schemaLocation hint for the Liquibase changelog namespace to each written
        // file.
        marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "http://www.liquibase.org/xml/ns/dbchangelog "
                + "http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-latest.xsd");
        marshaller.marshal(changeLog, file);
    }
}
