/*
 * Minimal contract for objects identified by a string returned from getUUID.
 */
package com.priravex.vs.data.domain;

public interface IBaseDomain{
    public String getUUID();
}
