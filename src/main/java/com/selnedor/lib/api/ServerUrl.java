package com.selnedor.lib.api;

/**
 * The one setting that points every server URL the app builds (the backend, the exchange files,
 * the theme list, the promoted apps' icons) at another server: the system property "app.server",
 * e.g. http://127.0.0.1:8080. Unset, each URL stays as the code names it; set, a URL keeps its path
 * and query and takes the setting's scheme, host and port.
 */
public class ServerUrl {
    public static final String PROPERTY = "app.server";

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
