/*
 * Contract for enums that expose the raw value behind each constant.
 */
package com.raldevex.newtec.dialog.privevan.model;

public interface RawBackedEnum<T> {
    T getRaw();
}
