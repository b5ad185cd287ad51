/*
 * Request DTO that extends BasicRequestDTO and carries an untyped Map as its body.
 */
package com.priravex.vs.data.dto;

import java.util.Map;

public class MapRequestDTO extends BasicRequestDTO {

    private Map body;

    public void setBody(Map body) {
        this.body = body;
    }

    public Map getBody() {
        return this.body;
    }
}
