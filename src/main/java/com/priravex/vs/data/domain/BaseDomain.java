/*
 * Abstract base for domain objects, holding the string uuid read by getUUID and written by
 * setUUID.
 */
package com.priravex.vs.data.domain;

import java.io.Serializable;

public abstract class BaseDomain implements IBaseDomain , IDataAssembly,Serializable {
    private String uuid;

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}
