/*
 * Contract for objects that fill their own fields from an untyped data map.
 */
package com.priravex.vs.data.domain;

import java.util.Map;

public interface IDataAssembly {
    public void assembly(Map dataMap);
}
