/*
 * Runs the handlers under the SCH profile. Two tests build schema change logs from the model XMLs
 * and check their content in order. The third copies the archetype into the temporary project and
 * turns on applying changes. It edits the deployment so that sync fails, then expects the
 * exception, no tag "T" and no change-log folder. PROFILE is static, so it is set before all tests
 * and set back to "DBA" afterwards for the other test classes.
 */
package com.gs.ftt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.configuration.LiquibaseProcessingException;
import com.gs.ftt.utils.tools.CommandExecutor;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

/**
 * The DataBaseParser bean follows PROFILE when the context starts: this context is its own.
 */
@SpringBootTest(properties = "profile=SCH")
class SchJobsTest extends JobsTest {

    @Autowired
    CommandExecutor commandExecutor;

    @BeforeAll
    static void schemaProfile() {
        ConfigValues.PROFILE = "SCH";
    }

    @AfterAll
    static void dbaProfile() {
        ConfigValues.PROFILE = "DBA";
    }

    @Test
    void majorVersionCreatesTables() throws Exception {
        xmlHandler.majorVersionHandler("modelo-v1.xml");
        assertThat(read("schema/T/1-sch.xml")).containsSubsequence("<createTable tableName=\"CLIENTE\">",
                "<column name=\"ID\" type=\"INT\"/>", "<column name=\"NOMBRE\" type=\"VARCHAR(50)\"/>");
    }

    @Test
    void patchCreatesNewTablesAndAddsOnlyNewColumns() throws Exception {
        xmlHandler.patchVersionHandlerSCH("modelo-v1.xml", "modelo-v2.xml");
        // v2 adds EMAIL to CLIENTE and a CUENTA table; NOMBRE already exists in v1, so it must not
        // show up again.
        assertThat(read("schema/T/1-sch.xml")).containsSubsequence("<addColumn tableName=\"CLIENTE\">",
                "<column name=\"EMAIL\"", "<createTable tableName=\"CUENTA\">").doesNotContain("NOMBRE");
    }

    @Test
    void failedSyncRollsBackToTheTagThroughMaven() throws Exception {
        FileSystemUtils.copyRecursively(Path.of("stubs/archetype"), project);
        // target and db are removed from the copy so the run starts with no build output or
        // earlier change logs.
        FileSystemUtils.deleteRecursively(project.resolve("target"));
        FileSystemUtils.deleteRecursively(project.resolve("db"));
        ConfigValues.APPLY_CHANGES = "true";
        Path deployment = project.resolve("deployment.json");
        // Every CLIENTE in the copied deployment becomes CUENTA; writeString returns the written
        // path, which becomes DEPLOYMENT_FILE.
        ConfigValues.DEPLOYMENT_FILE = Files.writeString(deployment, Files.readString(deployment).replace("CLIENTE", "CUENTA")).toString();
        assertThrows(LiquibaseProcessingException.class, sync::exec);
        // false means tag "T" is not present after the failed sync.
        assertThat(commandExecutor.runTagExist("-P load-schema -D test-scenario=schema", "T")).isFalse();
        assertThat(project.resolve("db/schema/T")).doesNotExist();
    }
}
