/*
 * Starts the Spring context, then runs the one IActionHandler whose bean name is ACTION followed
 * by "ActionHandler". It also decides which model parser is exposed under the name DataBaseParser.
 */
package com.gs.ftt;

import com.gs.ftt.configuration.ConfigValues;
import com.gs.ftt.processors.xml.schema.erwin.ERwin;
import com.gs.ftt.processors.xml.schema.liquibase.core.DatabaseChangeLog;
import com.gs.ftt.processors.xml.service.impl.AbstractXMLParser;
import com.gs.ftt.service.IActionHandler;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Runs the action handler named ConfigValues.ACTION + "ActionHandler".
 */
@SpringBootApplication
public class FttApplication {

    public static void main(String[] args) throws IOException, JAXBException {
        // ACTION "PatchXml" resolves to the bean "PatchXmlActionHandler". An unset ACTION gives
        // the name "nullActionHandler", which matches no bean, so getBean throws.
        SpringApplication.run(FttApplication.class, args)
                .getBean(ConfigValues.ACTION + "ActionHandler", IActionHandler.class).exec();
    }

    /**
     * The model parser of the PROFILE: schema objects for SCH, DBA objects otherwise.
     */
    @Bean("DataBaseParser")
    public AbstractXMLParser<ERwin, DatabaseChangeLog> dataBaseParser(
            @Qualifier("MongoClientDriverSchParser") AbstractXMLParser<ERwin, DatabaseChangeLog> schParser,
            @Qualifier("MongoClientDriverDbaParser") AbstractXMLParser<ERwin, DatabaseChangeLog> dbaParser) {
        // Decided once while the context is built; changing PROFILE afterwards does not swap the
        // bean.
        return "SCH".equals(ConfigValues.PROFILE) ? schParser : dbaParser;
    }
}
