/*
 * Runs "mvn -B" with a Liquibase goal in PROJECT_DIR. Each result is judged from the captured
 * output lines; the exit code is only logged.
 */
package com.gs.ftt.utils.tools;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.configuration.LiquibaseProcessingException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Runs Liquibase goals through the Maven build of the project in ConfigValues.PROJECT_DIR.
 */
@Slf4j
@Component
public class CommandExecutor {

    public boolean runTagExist(String arguments, String tag) {
        // True when any output line contains "Tag T exists" for tag T.
        return run("liquibase:tagExists", arguments + " -D liquibase.tag=" + tag).stream()
                .anyMatch(line -> line.contains("Tag " + tag + " exists"));
    }

    /**
     * Returns the ids of the rolled back change sets; none when the rollback failed.
     */
    public Set<String> runRollback(String arguments) {
        // Takes the trimmed text after the marker on each matching line, and the set drops
        // repeats. A failed run prints no such lines, so the set is empty.
        return run("liquibase:rollback", arguments).stream().filter(line -> line.contains("Rolling Back Changeset:"))
                .map(line -> line.split("Rolling Back Changeset:")[1].trim()).collect(Collectors.toSet());
    }

    public void runUpdate(String arguments) {
        // Maven prints "BUILD SUCCESS" only for a successful build; without it, the update counts
        // as failed.
        if (run("liquibase:update", arguments).stream().noneMatch(line -> line.contains("BUILD SUCCESS"))) {
            throw new LiquibaseProcessingException("Fallo liquibase:update con los argumentos " + arguments);
        }
    }

    private List<String> run(String goal, String arguments) {
        List<String> command = new ArrayList<>(List.of("mvn", "-B", goal));
        // Arguments are split on single spaces, so "-P init -D test-scenario=init" becomes four
        // arguments.
        command.addAll(Arrays.asList(arguments.split(" ")));
        log.info("Ejecutando {}", command);
        try {
            // Standard error is merged into standard output, so both are logged and scanned.
            Process process = new ProcessBuilder(command).directory(new File(ConfigValues.PROJECT_DIR))
                    .redirectErrorStream(true).start();
            List<String> lines;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // Reading to the end before waitFor keeps the process from stalling on a full
                // output pipe.
                lines = reader.lines().peek(log::info).toList();
            }
            log.info("Termino {} con codigo {}", goal, process.waitFor());
            return lines;
        } catch (IOException e) {
            throw new LiquibaseProcessingException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the exception.
            Thread.currentThread().interrupt();
            throw new LiquibaseProcessingException(e);
        }
    }
}
