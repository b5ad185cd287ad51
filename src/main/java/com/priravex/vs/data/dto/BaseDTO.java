/*
 * Serializable marker base for the app's data transfer objects, with no members.
 */
package com.priravex.vs.data.dto;

import java.io.Serializable;

public abstract class BaseDTO implements Serializable {

}
