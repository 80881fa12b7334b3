/*
 * Splits NAME_OBJECT_TO_DEPLOY into an old and a new model file and sends the pair to the schema
 * or the DBA patch path, chosen by PROFILE.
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
 * Generates the patch between the models NAME_OBJECT_TO_DEPLOY = "old.xml,new.xml" for the PROFILE.
 */
@Component("PatchXmlActionHandler")
@RequiredArgsConstructor
public class PatchXmlActionHandlerImpl implements IActionHandler {

    private final IXMLHandler xmlHandler;

    @Override
    public void exec() throws IOException, JAXBException {
        // "modelo-v1.xml,modelo-v2.xml" gives old v1 and new v2. The value must hold at least two
        // names; spaces are kept, and parts past the second are ignored.
        String[] files = ConfigValues.NAME_OBJECT_TO_DEPLOY.split(",");
        if ("SCH".equals(ConfigValues.PROFILE)) {
            xmlHandler.patchVersionHandlerSCH(files[0], files[1]);
        } else {
            xmlHandler.patchVersionHandlerDBA(files[0], files[1]);
        }
    }
}
