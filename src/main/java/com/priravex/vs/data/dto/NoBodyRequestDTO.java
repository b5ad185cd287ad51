/*
 * BasicRequestDTO subtype that adds no body field or any other member.
 */
package com.priravex.vs.data.dto;

public class NoBodyRequestDTO extends BasicRequestDTO{
}
