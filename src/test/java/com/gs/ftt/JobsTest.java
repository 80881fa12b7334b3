/*
 * Base for Spring-context job tests: before each test it rewrites the shared static ConfigValues
 * so that output goes to a fresh JUnit temporary folder. Subclasses call the injected XML handler
 * or sync handler, then read the generated change logs back through read.
 */
package com.gs.ftt;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.service.IXMLHandler;
import com.gs.ftt.service.impl.cicd.SynchronizeDbActionHandlerImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Points the settings at a temporary project folder and the stand-in's models; the beans jobs run through.
 */
abstract class JobsTest {

    @TempDir
    Path project;

    @Autowired
    IXMLHandler xmlHandler;

    @Autowired
    SynchronizeDbActionHandlerImpl sync;

    /**
     * ConfigValues fields are static and shared by every test, so they are reset before each one;
     * a value a test changes, such as APPLY_CHANGES, does not carry over into the next test.
     */
    @BeforeEach
    void settings() {
        ConfigValues.PROJECT_DIR = project.toString();
        ConfigValues.OUTPUT_DIR = project + "/db";
        // The model and deployment paths are relative, so they resolve against the working
        // directory and not the temporary project.
        ConfigValues.INPUT_DIR_MODEL = "stubs/archetype/model";
        ConfigValues.DEPLOYMENT_FILE = "stubs/archetype/deployment.json";
        ConfigValues.TAG = "T";
        ConfigValues.TYPE_ARCHETYPE = "arquitecto";
        ConfigValues.APPLY_CHANGES = "false";
        ConfigValues.REPROCESSING_ENABLED = false;
    }

    /**
     * Paths are taken relative to OUTPUT_DIR; for example, "schema/T/1-sch.xml" reads
     * project/db/schema/T/1-sch.xml.
     */
    String read(String changeLog) throws IOException {
        return Files.readString(project.resolve("db/" + changeLog));
    }
}
