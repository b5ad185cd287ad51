/*
 * Marker type for listeners that MyApplication keeps in per-class UI listener lists.
 */
package com.priravex.vs.common;

public interface BaseUIListener {}
