package com.gs.ftt.dto.mongo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A problem found in one step of the deployment file.
 */
@Data
@AllArgsConstructor
public class ValidationError {
    /**
     * Which field failed: "fileName" or "action".
     */
    private String field;
    private String message;
}
