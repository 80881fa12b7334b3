package com.gs.ftt.dto.mongo;

import lombok.Data;

/**
 * One step of the deployment file.
 */
@Data
public class DeploymentExecutionDto {
    private String fileName;
    private String action;
    /**
     * A step without an order reads as 0.
     */
    private int deploymentOrder;
}
