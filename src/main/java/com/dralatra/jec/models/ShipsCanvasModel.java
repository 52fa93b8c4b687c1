/*
 * An interface that declares no members, so implementing it requires no methods.
 */
package com.dralatra.jec.models;

public interface ShipsCanvasModel {

}
