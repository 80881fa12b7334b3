/*
 * Sends the model file named in NAME_OBJECT_TO_DEPLOY to the schema or the DBA major-version path,
 * chosen by PROFILE.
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
 * Generates the major version of the model NAME_OBJECT_TO_DEPLOY for the PROFILE.
 */
@Component("MajorXmlActionHandler")
@RequiredArgsConstructor
public class MajorXmlActionHandlerImpl implements IActionHandler {

    private final IXMLHandler xmlHandler;

    @Override
    public void exec() throws IOException, JAXBException {
        // The match is case-sensitive: only exactly "SCH" takes the schema path, and the default
        // "DBA" or any other value takes the DBA path.
        if ("SCH".equals(ConfigValues.PROFILE)) {
            xmlHandler.majorVersionHandler(ConfigValues.NAME_OBJECT_TO_DEPLOY);
        } else {
            xmlHandler.majorVersionDbaHandler(ConfigValues.NAME_OBJECT_TO_DEPLOY);
        }
    }
}
