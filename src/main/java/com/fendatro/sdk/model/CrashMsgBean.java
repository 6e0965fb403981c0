/*
 * Flat container for details about one crash: occurrence time, explanation, stack texts, device
 * and system details, resource availability and the exception and thread names. Every value is
 * stored as a String with no parsing or validation, and the class has only getters and setters, so
 * whatever a caller sets is returned unchanged.
 */
package com.fendatro.sdk.model;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null until a setter
 * or same-package code assigns it.
 */
public class CrashMsgBean {
    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly, bypassing the setters.
     */
    String occurTime;
    String explain;
    String stack;
    String onlineTime;
    String frontback;
    String backStack;
    String rom;
    String cpu;
    String netWorkState;
    /**
     * Stored as a String rather than a boolean, so callers must agree on its text form; nothing
     * here converts or checks it.
     */
    String isRoot;
    /**
     * The availability values are Strings, so any unit or number format is left to whoever fills
     * them in.
     */
    String memoryAvailable;
    String sdAvailable;
    String storageAvailable;
    String exceptionType;
    /**
     * Accessors copy this field name exactly (getSystemVirson and setSystemVirson), so renaming
     * the field without its accessors breaks the pairing that callers rely on.
     */
    String systemVirson;
    String api;
    String device;
    /**
     * The accessor names getExceptioNname and setExceptioNname keep this exact capitalization;
     * callers must use them as spelled.
     */
    String exceptioNname;
    String threadName;

    public String getBackStack() {
        return backStack;
    }

    public void setBackStack(String backStack) {
        this.backStack = backStack;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getFrontback() {
        return frontback;
    }

    public void setFrontback(String frontback) {
        this.frontback = frontback;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getNetWorkState() {
        return netWorkState;
    }

    public void setNetWorkState(String netWorkState) {
        this.netWorkState = netWorkState;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public void setMemoryAvailable(String memoryAvailable) {
        this.memoryAvailable = memoryAvailable;
    }

    public String getStorageAvailable() {
        return storageAvailable;
    }

    public void setStorageAvailable(String storageAvailable) {
        this.storageAvailable = storageAvailable;
    }

    public String getSdAvailable() {
        return sdAvailable;
    }

    public void setSdAvailable(String sdAvailable) {
        this.sdAvailable = sdAvailable;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getSystemVirson() {
        return systemVirson;
    }

    public void setSystemVirson(String systemVirson) {
        this.systemVirson = systemVirson;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getExceptioNname() {
        return exceptioNname;
    }

    public void setExceptioNname(String exceptioNname) {
        this.exceptioNname = exceptioNname;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
