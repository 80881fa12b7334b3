package com.gs.ftt.processors.xml.factory.impl;

import com.gs.ftt.dto.ScriptTemplateDto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The script templates of a model.
 */
@Data
public class DatabaseObjectsGroupDBA {
    /**
     * Starts empty, so a new instance serves as the old side of a major version.
     */
    private List<ScriptTemplateDto> objects = new ArrayList<>();
}
