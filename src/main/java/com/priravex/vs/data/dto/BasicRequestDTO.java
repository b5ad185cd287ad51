/*
 * Carries the device and app fields that go with each request: OS, screen size, app version, city
 * and source. It is a plain bean; every field has a getter and setter, and no logic.
 */
package com.priravex.vs.data.dto;

/**
 * The device fields every request carries (DataHandler.buildRequestDTO sets them); fastjson writes
 * them from the getters.
 */
public class BasicRequestDTO extends BaseDTO {
    private String osversion;
    private String os;
    /**
     * width and height are ints, so a value left unset is sent as 0 rather than omitted.
     */
    private int width;
    private int height;
    private String version;
    private String device;
    private String cityCode;
    private String source;
    /**
     * versionCode is the numeric app version and sits beside the version text.
     * AppHelper.getCurVersionCode and getCurVersionName give 0 and "" when the version is unknown.
     */
    private int versionCode;

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
