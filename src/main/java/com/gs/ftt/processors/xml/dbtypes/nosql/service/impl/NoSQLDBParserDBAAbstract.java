/*
 * Reads an ERwin XML model and turns each script template in it into a ScriptTemplateDto,
 * collected in a new DatabaseObjectsGroupDBA sorted by object order. parser drives the flow.
 * obtenerErwinDocument reads the file through the inherited readXML, and the model and each
 * template's props are checked for null. The DTOs are then built, sorted and written back into the
 * group. Each call builds its own group, so nothing is kept between calls.
 */
package com.gs.ftt.processors.xml.dbtypes.nosql.service.impl;

import com.gs.ftt.configuration.LiquibaseProcessingException;
import com.gs.ftt.dto.ScriptTemplateDto;
import com.gs.ftt.processors.xml.factory.impl.DatabaseObjectsGroupDBA;
import com.gs.ftt.processors.xml.schema.erwin.ERwin;
import com.gs.ftt.processors.xml.schema.erwin.ModelType;
import com.gs.ftt.processors.xml.schema.erwin.ScriptTemplateGroupsType;
import com.gs.ftt.processors.xml.schema.erwin.ScriptTemplatePropsType;
import com.gs.ftt.processors.xml.schema.erwin.ScriptTemplateType;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLParser;
import com.gs.ftt.processors.xml.utils.ValidationHelper;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component("MongoClientDriverDbaParser")
public class NoSQLDBParserDBAAbstract extends AbstractXMLParser<ERwin, DatabaseChangeLog> {

    /**
     * Gives the base parser the ERwin input type and the DatabaseChangeLog output type; a
     * JAXBException here makes creation of this component fail.
     */
    public NoSQLDBParserDBAAbstract() throws JAXBException {
        super(ERwin.class, DatabaseChangeLog.class);
    }

    /**
     * Returns the group typed as Object, so callers must cast it to DatabaseObjectsGroupDBA. A
     * model with no script templates yields an empty group rather than an error.
     */
    @Override
    public Object parser(File xmlFileInput) {
        log.info("=========================== INICIA PROCESO DE PARSEO PARA CREAR OBJETOS PARA PERFIL DBA ===========================");
        DatabaseObjectsGroupDBA databaseObjectsGroupsDBA = new DatabaseObjectsGroupDBA();
        // Iniciamos DBA Users and Roles
        log.info("Inicia parser archivo {}", xmlFileInput);

        ERwin erwinDocument = obtenerErwinDocument(xmlFileInput);
        ModelType model = erwinDocument.getModel();
        ValidationHelper.validateNotNull(model, "Model");
        log.info("Model.name={}, Model.id={}", model.getName(), model.getId());

        ScriptTemplateGroupsType scriptTemplateGroupsType = model.getScriptTemplateGroups();

        // Missing template groups, or groups without a template list, only produce a log line; the
        // loop is skipped and the group stays empty.
        if (scriptTemplateGroupsType == null || scriptTemplateGroupsType.getScriptTemplate() == null) {
            log.info("ATENCION: No se encontraron elementos user y roles para dar de alta");
        } else {
            ValidationHelper.validateNotNull(scriptTemplateGroupsType, "ScriptTemplateGroupsType");
            List<ScriptTemplateType> scriptTemplateTypeList = scriptTemplateGroupsType.getScriptTemplate();
            // One DTO per template, in document order, and each template must carry its props.
            // DoNotGenerate, UserFormattedName and UserFormattedPhysicalName are wrapped values,
            // so their inner value is copied through getValue.
            scriptTemplateTypeList.forEach(
                scriptTemplateType -> {
                    ScriptTemplatePropsType scriptTemplatePropsType =  scriptTemplateType.getScriptTemplateProps();
                    ValidationHelper.validateNotNull(scriptTemplatePropsType, "ScriptTemplatePropsType");
                    ScriptTemplateDto scriptTemplateDto = new ScriptTemplateDto();
                    scriptTemplateDto.setName(scriptTemplatePropsType.getName());
                    scriptTemplateDto.setId(scriptTemplatePropsType.getLongId());
                    scriptTemplateDto.setType(scriptTemplatePropsType.getType());
                    scriptTemplateDto.setTemplateCode(scriptTemplatePropsType.getTemplateCode());
                    scriptTemplateDto.setGeneratedAsPreScript(scriptTemplatePropsType.getGenerateAsPreScript());
                    scriptTemplateDto.setObjectOrder(scriptTemplatePropsType.getObjectOrder());
                    scriptTemplateDto.setDontGenerate(scriptTemplatePropsType.getDoNotGenerate().getValue());
                    scriptTemplateDto.setUserFormattedName(scriptTemplatePropsType.getUserFormattedName().getValue());
                    scriptTemplateDto.setUserFormattedPhysicalName(scriptTemplatePropsType.getUserFormattedPhysicalName().getValue());
                    databaseObjectsGroupsDBA.getObjects().add(scriptTemplateDto);
                });
        }
        // Stream.sorted is stable, so templates with equal objectOrder keep document order; orders
        // 3, 1, 2 come out as 1, 2, 3.
        List<ScriptTemplateDto> sortedList = Optional.ofNullable(databaseObjectsGroupsDBA)
                .map(DatabaseObjectsGroupDBA::getObjects)
                .orElse(Collections.emptyList())
                .stream()
                .sorted(Comparator.comparing(ScriptTemplateDto::getObjectOrder))
                .collect(Collectors.toList());

        log.info("Termina proceso para archivo {}. Model.name={}, Model.id={}", xmlFileInput, model.getName(), model.getId());

        // sortedList is a separate list built by collect, so clearing the group's own list first
        // loses nothing; the group ends with the same DTOs in sorted order.
        if (databaseObjectsGroupsDBA != null) {
            if (databaseObjectsGroupsDBA.getObjects() == null) {
                databaseObjectsGroupsDBA.setObjects(new ArrayList<>());
            }
            databaseObjectsGroupsDBA.getObjects().clear();
            databaseObjectsGroupsDBA.getObjects().addAll(sortedList);
        }

        return databaseObjectsGroupsDBA;

    }

    /**
     * Logs the read failure and rethrows it wrapped in a new LiquibaseProcessingException.
     */
    private ERwin obtenerErwinDocument(File xmlFileInput){
        try {
            return readXML(xmlFileInput);
        } catch (LiquibaseProcessingException e) {
            log.info("Error al leer archivo de entrada. {}", e.getMessage());
            throw new LiquibaseProcessingException(e);
        }
    }

}
