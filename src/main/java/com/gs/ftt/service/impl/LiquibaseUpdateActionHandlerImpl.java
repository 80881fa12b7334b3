/*
 * Runs liquibase:update for each scenario whose master.xml exists, init before schema as SCENARIOS
 * orders them.
 */
package com.gs.ftt.service.impl;

import com.gs.ftt.processors.xml.service.impl.AbstractXMLManagementImpl;
import com.gs.ftt.service.IActionHandler;
import com.gs.ftt.utils.tools.CommandExecutor;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Applies the master changelog of each scenario that has one through the archetype's Maven build.
 */
@Component("LiquibaseUpdateActionHandler")
@RequiredArgsConstructor
public class LiquibaseUpdateActionHandlerImpl implements IActionHandler {

    private final CommandExecutor commandExecutor;

    @Override
    public void exec() {
        for (String scenario : AbstractXMLManagementImpl.SCENARIOS) {
            // A scenario without a master is skipped; if neither master exists, nothing runs.
            if (AbstractXMLManagementImpl.masterFile(scenario).exists()) {
                // runUpdate throws when the build does not report success, so a failing init stops
                // the schema update.
                commandExecutor.runUpdate("init".equals(scenario) ? "-P init -D test-scenario=init"
                        : "-P load-schema -D test-scenario=schema");
            }
        }
    }
}
