/*
 * Empty abstract class with no members and no superclass other than Object.
 */
package com.priravex.vs.ui.activity;

public abstract class AbsResourceActivity {
}
