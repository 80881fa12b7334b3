/*
 * Reads the deployment steps and undoes the output of one tag. It can either delete the tag's
 * changelog folders or drop the tag's include lines from each scenario's master.
 */
package com.gs.ftt.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.configuration.LiquibaseProcessingException;
import com.gs.ftt.dto.mongo.DeploymentExecutionDto;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLManagementImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.FileSystemUtils;

/**
 * Reads the deployment file and cleans up the files of a tag.
 */
@Slf4j
public final class Utilities {

    private Utilities() {
    }

    public static List<DeploymentExecutionDto> getDeploymentExecutions() {
        try {
            // Arrays.asList is fixed-size, so copying into an ArrayList lets callers add or remove
            // steps.
            return new ArrayList<>(Arrays.asList(new ObjectMapper()
                    .readValue(new File(ConfigValues.DEPLOYMENT_FILE), DeploymentExecutionDto[].class)));
        } catch (IOException e) {
            // Jackson parse errors are IOExceptions too, so a malformed file ends here as well as
            // a missing one.
            throw new LiquibaseProcessingException("No se pudo leer el archivo " + ConfigValues.DEPLOYMENT_FILE, e);
        }
    }

    public static void validateAndLogDeletion(String tag) {
        for (String scenario : AbstractXMLManagementImpl.SCENARIOS) {
            File folder = new File(ConfigValues.OUTPUT_DIR, scenario + "/" + tag);
            if (folder.exists()) {
                // Removes OUTPUT_DIR/scenario/tag and everything below it in each scenario; the
                // masters are left unchanged.
                FileSystemUtils.deleteRecursively(folder);
                log.info("Se elimino la carpeta {}", folder);
            }
        }
    }

    public static void cleanMasterChangelog(String tag) {
        for (String scenario : AbstractXMLManagementImpl.SCENARIOS) {
            Path master = AbstractXMLManagementImpl.masterFile(scenario).toPath();
            try {
                if (Files.exists(master)) {
                    List<String> lines = Files.readAllLines(master);
                    // Works line by line on the formatted master, where each include sits on its
                    // own line. Tag "T" drops include file="T/1-dba.xml" but keeps "T2/…", and the
                    // tag change set stays.
                    lines.removeIf(line -> line.contains("<include") && line.contains("\"" + tag + "/"));
                    Files.write(master, lines);
                }
            } catch (IOException e) {
                throw new LiquibaseProcessingException(e);
            }
        }
    }
}
