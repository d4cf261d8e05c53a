/*
 * Enumerates two module kinds, IMAGE and VIDEO; the private constructor adds nothing beyond enum
 * defaults.
 */
package com.zenrerix.bratatec.Model;

public enum ModuleType  {
    IMAGE,
    VIDEO,
    ;
    private ModuleType(){}
}
