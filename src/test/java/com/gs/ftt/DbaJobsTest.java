/*
 * Spring Boot tests of the DBA profile and of the data and sync actions, run against the archetype
 * model files. The expected text assumes TAG "T" and INPUT_DIR_DATA "data". Expected names start
 * at "1-", which holds only when no earlier master exists.
 */
package com.gs.ftt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.configuration.LiquibaseProcessingException;
import com.gs.ftt.dto.ScriptTemplateDto;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupDBA;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class DbaJobsTest extends JobsTest {

    /**
     * With PROFILE other than "SCH" this bean is the DBA parser, which is why its result is cast
     * to DatabaseObjectsGroupDBA.
     */
    @Autowired
    @Qualifier("DataBaseParser")
    AbstractXMLParser<?, ?> parser;

    @Test
    void parsesTemplatesInObjectOrderWithTheirType() {
        DatabaseObjectsGroupDBA group = (DatabaseObjectsGroupDBA) parser.parser(new File("stubs/archetype/model/modelo-v1.xml"));
        assertThat(group.getObjects()).extracting(ScriptTemplateDto::getId, ScriptTemplateDto::getType)
                .containsExactly(tuple("T1", "Role"), tuple("T2", "User"));
    }

    @Test
    void majorVersionWritesSqlChangeSetsAndMaster() throws Exception {
        xmlHandler.majorVersionDbaHandler("modelo-v1.xml");
        // T1 and T2 land in the first include of tag T in the "init" scenario, and the master puts
        // the tag change set ahead of that include.
        assertThat(read("init/T/1-dba.xml")).containsSubsequence("id=\"T1\"", "CREATE ROLE", "id=\"T2\"", "CREATE USER");
        assertThat(read("init/master.xml")).containsSubsequence("<tagDatabase tag=\"T\"/>", "<include file=\"T/1-dba.xml\"");
    }

    @Test
    void patchWritesOnlyNewTemplates() throws Exception {
        xmlHandler.patchVersionHandlerDBA("modelo-v1.xml", "modelo-v2.xml");
        // Only the template new in v2 is written; templates already in v1 are equal under @Data
        // and are filtered out.
        assertThat(read("init/T/1-dba.xml")).contains("GRANT APP_ROLE").doesNotContain("CREATE");
    }

    @Test
    void loadDataWritesLoadWithItsRollback() throws Exception {
        xmlHandler.loadData("CLIENTE");
        // load-CLIENTE goes to the "schema" scenario with the CSV path built from INPUT_DIR_DATA
        // and a row delete as its rollback.
        assertThat(read("schema/T/1-load-CLIENTE.xml")).containsSubsequence(
                "<loadData file=\"data/CLIENTE.csv\" tableName=\"CLIENTE\"/>", "<rollback>", "<delete tableName=\"CLIENTE\"/>");
    }

    @Test
    void deleteDataWritesDelete() throws Exception {
        xmlHandler.deleteData("CLIENTE");
        assertThat(read("schema/T/1-delete-CLIENTE.xml")).containsSubsequence("<delete tableName=\"CLIENTE\"/>", "<rollback/>");
    }

    @Test
    void unreadableOrEmptyModelWritesNothing() throws Exception {
        // An unreadable file surfaces as LiquibaseProcessingException.
        assertThrows(LiquibaseProcessingException.class, () -> xmlHandler.majorVersionDbaHandler("missing.xml"));
        ConfigValues.INPUT_DIR_MODEL = project.toString();
        Files.writeString(project.resolve("empty.xml"), "<ERwin><Model id=\"M\" name=\"m\"/></ERwin>");
        xmlHandler.majorVersionDbaHandler("empty.xml");
        // A model without templates gives an empty changelog, so writeChangeLog creates no folder
        // and the output directory never appears.
        assertThat(project.resolve("db")).doesNotExist();
    }

    @Test
    void syncRefusesBadStepsAndOtherArchetypesBeforeAnyStep() throws Exception {
        // Expects the sync action to refuse this archetype type.
        ConfigValues.TYPE_ARCHETYPE = "desarrollador";
        assertThrows(LiquibaseProcessingException.class, sync::exec);
        ConfigValues.TYPE_ARCHETYPE = "arquitecto";
        // This step lacks an action, which DeploymentExecutionValidator reports as an "action"
        // error; the assertions expect a failure and no output at all.
        ConfigValues.DEPLOYMENT_FILE = Files.writeString(project.resolve("d.json"),
                "[{\"fileName\":\"modelo-v1.xml\",\"deploymentOrder\":1}]").toString();
        assertThrows(LiquibaseProcessingException.class, sync::exec);
        assertThat(project.resolve("db")).doesNotExist();
    }

    @Test
    void syncWithoutApplyingWritesEachStepAndDeletesMasters() throws Exception {
        sync.exec();
        assertThat(read("init/T/1-dba.xml")).contains("CREATE ROLE");
        assertThat(read("schema/T/1-load-CLIENTE.xml")).contains("<loadData");
        // After the run both masters are expected to be removed, while the step changelogs remain.
        assertThat(project.resolve("db/init/master.xml")).doesNotExist();
        assertThat(project.resolve("db/schema/master.xml")).doesNotExist();
    }
}
