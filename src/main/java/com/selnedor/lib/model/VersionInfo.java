package com.selnedor.lib.model;

/**
 * An app version: its code, its name and the update messages in English and Vietnamese.
 */
public class VersionInfo {
    private int code;
    private String name;
    private String messageEnglish;
    private String messageVietnam;

    public VersionInfo(int code, String name, String messageEnglish, String messageVietnam) {
        this.code = code;
        this.name = name;
        this.messageEnglish = messageEnglish;
        this.messageVietnam = messageVietnam;
    }

    @Override
    public String toString() {
        return "VersionInfo{code=" + code + ", name='" + name + "', messageEnglish='" + messageEnglish
                + "', messageVietnam='" + messageVietnam + "'}";
    }
}
