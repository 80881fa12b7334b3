/*
 * Passes the table code in NAME_OBJECT_TO_DEPLOY to the XML handler's loadData.
 */
package com.gs.ftt.service.impl;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.service.IXMLHandler;
import com.gs.ftt.service.IActionHandler;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Generates the load of the data of table NAME_OBJECT_TO_DEPLOY.
 */
@Component("LoadDataActionHandler")
@RequiredArgsConstructor
public class LoadDataActionHandlerImpl implements IActionHandler {

    private final IXMLHandler xmlHandler;

    @Override
    public void exec() throws IOException, JAXBException {
        // The value is read at call time, so one set through initializeNameObjectToDeploy before
        // exec is used; if unset, it is null.
        xmlHandler.loadData(ConfigValues.NAME_OBJECT_TO_DEPLOY);
    }
}
