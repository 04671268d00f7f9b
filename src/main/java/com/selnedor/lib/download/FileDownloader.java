/*
 * Copies the body of a URL into a caller-supplied file stream as UTF-8 text, then tells an
 * optional listener which job finished. download checks its arguments, streams the response
 * through a 1024-char buffer and closes both ends. A true return means success, while a bad
 * argument or an I/O failure surfaces as a DownloadException.
 */
package com.selnedor.lib.download;

import com.selnedor.lib.AppLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    public static String bitLockerVersionFile = "BitLockerVersion_v2.json";
    public static String bitAdsFile = "BitAds_v2.json";
    public static String bitPelveZoFile = "BitPelveZo_v2.json";
    public static String bitMainProductFile = "BitMainProduct_v2.json";

    private static String logTag = "BITLOCKER";

    DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public boolean download(String job, String urlInput, FileOutputStream os) throws DownloadException {
        try {
            if (job == null || job.length() == 0) throw new DownloadException("Job invalid");
            if (urlInput == null || urlInput.length() == 0)
                throw new DownloadException("URL invalid");
            if (os == null) throw new DownloadException("File output invalid");
            AppLog.log("ServiceDownloader", "Download Start for job " + job + urlInput);
            URL url = new URL(urlInput);
            long time = System.currentTimeMillis();
            URLConnection ucon = url.openConnection();
            ucon.addRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // No charset is given, so the response is decoded with the platform default charset
            // before being re-encoded as UTF-8.
            InputStreamReader is = new InputStreamReader(ucon.getInputStream());
            OutputStreamWriter writer = new OutputStreamWriter(os, "utf-8");// we use "utf-8"
            try {
                char[] buff = new char[1024];
                int length = 0;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = is.read(buff)) > 0) {
                    writer.write(buff, 0, length);
                }
                writer.flush();
                AppLog.log(logTag, job + " download ready in " + ((System.currentTimeMillis() - time)) + " milisec");
            } finally {
                // Closing writer also closes the caller's os, so the stream cannot be reused after
                // this call.
                is.close();
                writer.close();
            }
            // The listener gets the job string, not a file name, and only after a complete copy.
            if (listener != null) listener.onDownloaded(job);
        } catch (IOException ex) {
            AppLog.error(ex);
            // MalformedURLException is also an IOException, so a bad URL ends here with its cause
            // kept.
            throw new DownloadException("IOException", ex);
        }
        return true;
    }

    /**
     * This is an inner, non-static class, so creating one outside FileDownloader needs a
     * FileDownloader instance.
     */
    public class DownloadException extends Exception {
        public DownloadException(String message) {
            super(message);
        }

        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public interface DownloadListener {
        void onDownloaded(String fileName) ;

    }
}
