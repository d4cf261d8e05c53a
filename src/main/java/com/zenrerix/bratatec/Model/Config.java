/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.zenrerix.bratatec.Model;

public class Config {
}
