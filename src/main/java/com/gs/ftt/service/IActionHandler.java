package com.gs.ftt.service;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

/**
 * One action of the tool, chosen by ConfigValues.ACTION.
 */
public interface IActionHandler {
    /**
     * The action handler run after startup, named ACTION plus "ActionHandler".
     */
    void exec() throws IOException, JAXBException;
}
