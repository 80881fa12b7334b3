package com.gs.ftt.processors.xml.service.impl;

import com.gs.ftt.configuration.LiquibaseProcessingException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.File;

/**
 * Base of the model parsers: reads an input document of type I with a context that knows I and O.
 */
public abstract class AbstractXMLParser<I, O> {

    private final Class<I> inputClass;
    private final JAXBContext jaxbContext;

    protected AbstractXMLParser(Class<I> inputClass, Class<O> outputClass) throws JAXBException {
        this.inputClass = inputClass;
        // The context knows both the input and the output types, so subclasses can read one and
        // write the other.
        this.jaxbContext = JAXBContext.newInstance(inputClass, outputClass);
    }

    public abstract Object parser(File xmlFileInput);

    protected I readXML(File xmlFileInput) {
        try {
            // Unmarshal failures on an unreadable or null file both turn into one exception that
            // names the file.
            return inputClass.cast(jaxbContext.createUnmarshaller().unmarshal(xmlFileInput));
        } catch (JAXBException | IllegalArgumentException e) {
            throw new LiquibaseProcessingException("No se pudo leer el archivo " + xmlFileInput, e);
        }
    }
}
