/*
 * Reports at most one error per step, checking fileName before action; null, empty and blank
 * values count as missing.
 */
package com.gs.ftt.processors.xml.utils;

import com.gs.ftt.dto.mongo.DeploymentExecutionDto;
import com.gs.ftt.dto.mongo.ValidationError;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Checks that every deployment step names its file and its action.
 */
public class DeploymentExecutionValidator {

    public List<ValidationError> validate(List<DeploymentExecutionDto> deploymentExecutions) {
        List<ValidationError> errors = new ArrayList<>();
        for (DeploymentExecutionDto step : deploymentExecutions) {
            String field = !StringUtils.hasText(step.getFileName()) ? "fileName"
                    : !StringUtils.hasText(step.getAction()) ? "action" : null;
            if (field != null) {
                // A step {fileName "a.xml", deploymentOrder 1} with no action gives ("action",
                // "Valor vacio en el paso 1"). An empty list gives no errors.
                errors.add(new ValidationError(field, "Valor vacio en el paso " + step.getDeploymentOrder()));
            }
        }
        return errors;
    }
}
