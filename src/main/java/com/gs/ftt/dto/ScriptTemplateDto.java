/*
 * One script template of a model; the equals from @Data compares all nine fields, so templates
 * differing in any field are unequal.
 */
package com.gs.ftt.dto;

import lombok.Data;

/**
 * One script template of an ERwin model.
 */
@Data
public class ScriptTemplateDto {
    private String name;
    private String id;
    private String type;
    private String templateCode;
    private String generatedAsPreScript;
    private Integer objectOrder;
    private String dontGenerate;
    private String userFormattedName;
    private String userFormattedPhysicalName;
}
