/*
 * Holds the base colour as three int channels and seven Android colour strings, read through
 * getters only. The class sets and checks nothing: missing ints stay 0 and missing strings stay
 * null, so a reader may see null as well as blank.
 */
package de.lorvenix.portal.dto;

import java.io.Serializable;

/** The app's colour and its Android colours as "#RRGGBB" strings, blank for the default. */
public class AppColor implements Serializable {

    private int r;
    private int g;
    private int b;
    /**
     * Gson fills these by field name, so renaming a field drops its JSON value.
     */
    private String aos_headerBgColor;
    private String aos_headerTextColor;
    private String aos_menuIconColor;
    private String aos_menuTextColor;
    private String aos_menuHeaderBgColor;
    private String aos_menuHeaderTextColor;
    private String aos_menuBgColor;

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public String getAos_headerBgColor() {
        return aos_headerBgColor;
    }

    public String getAos_headerTextColor() {
        return aos_headerTextColor;
    }

    public String getAos_menuIconColor() {
        return aos_menuIconColor;
    }

    public String getAos_menuTextColor() {
        return aos_menuTextColor;
    }

    public String getAos_menuHeaderBgColor() {
        return aos_menuHeaderBgColor;
    }

    public String getAos_menuHeaderTextColor() {
        return aos_menuHeaderTextColor;
    }

    public String getAos_menuBgColor() {
        return aos_menuBgColor;
    }
}
