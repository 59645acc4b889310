/*
 * Names three protractor images; each constant's toString gives its stored name string.
 */
package com.raldevex.newtec.dialog.privevan.model;

public enum ProtractorImageName {
    LEFT_90("protractor_90_left"),
    RIGHT_90("protractor_90_right"),
    FULL_180("protractor_180");

    private String m_name;

    ProtractorImageName(String name) {
        m_name = name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
