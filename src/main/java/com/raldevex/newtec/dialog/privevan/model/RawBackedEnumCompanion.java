/*
 * Empty base class that the enum Companion lookup helpers extend.
 */
package com.raldevex.newtec.dialog.privevan.model;

public abstract class RawBackedEnumCompanion {
}
