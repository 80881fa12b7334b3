/*
 * Synchronizes a list of deployment executions to the database, one action at a time. exec
 * validates the list from Utilities, sorts it by deployment order and, only for the arquitecto
 * archetype, hands each entry to the handler for its action. Liquibase changes are applied after
 * each action unless APPLY_CHANGES is false. The other handlers receive their input through static
 * ConfigValues state: the file name to deploy and the reprocessing flag are set before each
 * action. Any failure triggers purgeDatabaseAndMaster, which rolls back to the configured tag and
 * removes master changelog entries before the error is rethrown.
 */
package com.gs.ftt.service.impl.cicd;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.configuration.LiquibaseProcessingException;
import com.gs.ftt.dto.mongo.DeploymentExecutionDto;
import com.gs.ftt.dto.mongo.ValidationError;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLManagementImpl;
import com.gs.ftt.processors.xml.utils.DeploymentExecutionValidator;
import com.gs.ftt.service.IActionHandler;
import com.gs.ftt.utils.Utilities;
import com.gs.ftt.utils.tools.CommandExecutor;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component("SyncDbJsonActionHandler")
public class SynchronizeDbActionHandlerImpl implements IActionHandler {

    /**
     * Delegates for the new, loaddata and update actions; updateLiquibaseActionHandler applies the
     * generated changes afterwards.
     */
    private final IActionHandler majorXmlActionHandlerImpl;

    private final IActionHandler loadDataActionHandlerImpl;

    private final IActionHandler patchXmlActionHandlerImpl;

    private final IActionHandler updateLiquibaseActionHandler;

    /**
     * Runs the tag checks and rollbacks used when cleaning the database after a failure.
     */
    private final CommandExecutor commandExecutor;

    /**
     * Removes the master changelog: with false after a full successful run, with true during a
     * purge.
     */
    private AbstractXMLManagementImpl xmlManagementImpl;

    public SynchronizeDbActionHandlerImpl(@Qualifier(value = "MajorXmlActionHandler") final IActionHandler majorXmlActionHandlerImpl,
                                          @Qualifier(value = "LoadDataActionHandler") final IActionHandler loadDataActionHandlerImpl,
                                          @Qualifier(value = "PatchXmlActionHandler") final IActionHandler patchXmlActionHandlerImpl,
                                          @Qualifier(value = "LiquibaseUpdateActionHandler") final IActionHandler updateLiquibaseActionHandler,
                                          final CommandExecutor commandExecutor,
                                          final AbstractXMLManagementImpl xmlManagementImpl) {
        this.majorXmlActionHandlerImpl = majorXmlActionHandlerImpl;
        this.loadDataActionHandlerImpl = loadDataActionHandlerImpl;
        this.patchXmlActionHandlerImpl = patchXmlActionHandlerImpl;
        this.updateLiquibaseActionHandler = updateLiquibaseActionHandler;
        this.commandExecutor = commandExecutor;
        this.xmlManagementImpl = xmlManagementImpl;
    }

    @Override
    public void exec() throws IOException, JAXBException {
        log.info(" - - - Se inicia el comando de sincronizacion hacia la base de datos - - -");
        // Validation runs before the archetype check, so invalid entries are reported even when
        // the archetype would be rejected. List.sort works in place, so the list from Utilities
        // must be modifiable; entries with equal deployment order keep their listed order.
        List<DeploymentExecutionDto> deploymentExecutionList = handlerValidateObjects();
        deploymentExecutionList.sort(Comparator.comparingInt(DeploymentExecutionDto::getDeploymentOrder));
        // Only the exact, case-sensitive value arquitecto is accepted; any other archetype,
        // desarrollador included, fails before any entry runs.
        if ("arquitecto".equals(ConfigValues.TYPE_ARCHETYPE)) {
            handlerProcessArchitect(deploymentExecutionList);
        } else {
            throw new LiquibaseProcessingException("Tipo de arquetipo: [" + ConfigValues.TYPE_ARCHETYPE + "] no permitido para la accion: [" + ConfigValues.ACTION + "]");
        }
    }

    /**
     * Returns the executions unchanged when DeploymentExecutionValidator finds no errors.
     * Otherwise it throws with every error in the message, so nothing is deployed.
     */
    private List<DeploymentExecutionDto> handlerValidateObjects() {
        List<DeploymentExecutionDto> deploymentExecutions = Utilities.getDeploymentExecutions();
        DeploymentExecutionValidator validator = new DeploymentExecutionValidator();
        List<ValidationError> errores = validator.validate(deploymentExecutions);
        if (errores.isEmpty()) {
            return deploymentExecutions;
        } else {
            throw new LiquibaseProcessingException("Se encontraron estas anomalias:  " + errores);
        }
    }

    /**
     * Only the first entry runs with reprocessing enabled; with three entries the flags are true,
     * false, false. The file name is set before the action runs because the delegates read it from
     * ConfigValues. A failing entry throws out of the loop, so later entries and the final
     * deleteOnlyMaster(false) are skipped.
     */
    private void handlerProcessArchitect(List<DeploymentExecutionDto> deploymentExecutionList) {
        IntStream.range(0, deploymentExecutionList.size()).forEach(i -> {
            DeploymentExecutionDto process = deploymentExecutionList.get(i);
            if (i == 0) {
                ConfigValues.initializeReprocessingEnabled(true);
            } else {
                ConfigValues.initializeReprocessingEnabled(false);
            }
            ConfigValues.initializeNameObjectToDeploy(process.getFileName());
            handlerCommandExecutor(process.getAction());
        });
        xmlManagementImpl.deleteOnlyMaster(false);
    }

    /**
     * The action is matched lowercased, so LoadData and loaddata are the same. Unknown actions are
     * skipped with no error and no applied changes. The catch also covers failures from
     * applyChanges: the database and master changelog are purged first, then the error is rethrown
     * wrapped, with the action name.
     */
    private void handlerCommandExecutor(String action) {
        try {
            switch (action.toLowerCase()) {
                case "new":
                    majorXmlActionHandlerImpl.exec();
                    applyChanges();
                    break;
                case "update":
                    patchXmlActionHandlerImpl.exec();
                    applyChanges();
                    break;
                case "loaddata":
                    loadDataActionHandlerImpl.exec();
                    applyChanges();
                    break;
                default:
                    break;
            }
        } catch (JAXBException | IOException | LiquibaseProcessingException | ClassCastException exception) {
            purgeDatabaseAndMaster();
            throw new LiquibaseProcessingException("Ocurrió un error al ejecutar el comando: " + action + "\n\n\n Error: ", exception);
        }
    }

    /**
     * Runs every entry whose action is neither new nor update, compared ignoring case. The first
     * new or update entry throws, after the entries before it have already run.
     */
    private void handlerProcessDeveloper(List<DeploymentExecutionDto> deploymentExecutionList) {
        deploymentExecutionList.forEach(process -> {
            if (!process.getAction().equalsIgnoreCase("new") && !process.getAction().equalsIgnoreCase("update")) {
                ConfigValues.initializeNameObjectToDeploy(process.getFileName());
                handlerCommandExecutor(process.getAction());
            } else {
                throw new LiquibaseProcessingException("Action no permitida, solo se permite carga de data en este arquetipo");
            }
        });

    }

    private void handlerProcessQa(List<DeploymentExecutionDto> deploymentExecutionList) {

    }

    /**
     * Changes are skipped only when APPLY_CHANGES is the text false, in any case; null or any
     * other value, such as no, runs the Liquibase update. Failures from the update are rethrown as
     * LiquibaseProcessingException.
     */
    private void applyChanges() {
        if (ConfigValues.APPLY_CHANGES != null && "false".equalsIgnoreCase(ConfigValues.APPLY_CHANGES)) {
            log.info("APPLY_CHANGES deshabilitado APPLY_CHANGES=[{}]", ConfigValues.APPLY_CHANGES);
        } else {
            try {
                updateLiquibaseActionHandler.exec();
            } catch (IOException | JAXBException | LiquibaseProcessingException e) {
                throw new LiquibaseProcessingException(e);
            }
        }
    }

    /**
     * Uses ConfigValues.TAG both as the tag to look for and as the rollback target. The SCH
     * profile uses the load-schema arguments and the DBA profile uses the init arguments.
     */
    private void processClearDb() {
        String huTecnica = ConfigValues.TAG;
        String argumentosTagExistSCH = "-P load-schema -D test-scenario=schema";
        String argumentosTagExistDBA = "-P init -D test-scenario=init";
        String argumentosRBDBA = "-P init -D test-scenario=init -D liquibase.rollbackTag=" + huTecnica;
        String argumentosRBSCH = "-P load-schema -D test-scenario=schema -D liquibase.rollbackTag=" + huTecnica;
        // For arquitecto, SCH is rolled back if it has the tag, and if DBA has the tag, the SCH
        // rollback also runs before the DBA one. For desarrollador only SCH is checked. Any other
        // archetype throws.
        if ("arquitecto".equals(ConfigValues.TYPE_ARCHETYPE)) {
            if (commandExecutor.runTagExist(argumentosTagExistSCH, huTecnica)) {
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                rollback(argumentosRBSCH);
            } else {
                log.info("NO SE ENCONTRO TAG {} PARA HACER ROLLBACK en el perfil SCH", huTecnica);
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
            }

            if (commandExecutor.runTagExist(argumentosTagExistDBA, huTecnica)) {
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                rollback(argumentosRBSCH);
                rollback(argumentosRBDBA);
            } else {
                log.info("NO SE ENCONTRO TAG {} PARA HACER ROLLBACK en el perfil DBA", huTecnica);
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
            }
        } else if ("desarrollador".equals(ConfigValues.TYPE_ARCHETYPE)) {
            if (commandExecutor.runTagExist(argumentosTagExistSCH, huTecnica)) {
                rollback(argumentosRBSCH);
            } else {
                log.info("NO SE ENCONTRO TAG {} PARA HACER ROLLBACK en el perfil SCH", huTecnica);
                log.info("");
                log.info("");
                log.info("");
                log.info("");
                log.info("");
            }
        } else {
            throw new LiquibaseProcessingException("Arquetipo no soportado para limpieza ....");
        }

    }

    /**
     * Order matters: the database is rolled back before the master changelog is removed and its
     * entries for the tag are validated and cleaned. handlerCommandExecutor calls it on failure;
     * it is public, so it can also be run on its own.
     */
    public void purgeDatabaseAndMaster() {
        processClearDb();
        xmlManagementImpl.deleteOnlyMaster(true);
        Utilities.validateAndLogDeletion(ConfigValues.TAG);
        Utilities.cleanMasterChangelog(ConfigValues.TAG);
    }

    /**
     * Only logs the result; an empty set of reverted changesets is reported as a count of zero
     * without the success line.
     */
    private void rollback(String argumentos) {
        Set<String> changesets = commandExecutor.runRollback(argumentos);
        log.info("Se ejecuto rollback con un total de changeset=[{}]", changesets.size());
        if (!changesets.isEmpty()) {
            log.info("Se reversaron todos los cambios aplicados en la DB");
        }
    }

}
