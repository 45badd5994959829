/*
 * Builds a multipart/form-data POST by streaming each part straight to the connection as it is
 * added. Calls must go in order: construct, add fields and files, then call finish once. The
 * constructor opens the output stream, which connects at once. finish writes the closing boundary,
 * reads the reply and disconnects, so the object cannot be used again afterwards.
 */
package cc.seltavik.com.chefchili.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data HTTP POST: form fields and file parts are written as they are added, and
 * finish() sends the request and returns the reply's lines.
 */
public class MultipartUploader {

    private static final String LINE_FEED = "\r\n";

    /**
     * The boundary must not occur inside any part; adding the current time makes it differ between
     * uploads.
     */
    private final String boundary = "----ChefChiliBoundary" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;

    public MultipartUploader(String requestUrl, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = connection.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        // Each part starts with "--" plus the boundary, then its headers, a blank line and the
        // value, and ends with CRLF before the next boundary.
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        // The type is guessed from the file name's extension, so photo.jpg gives image/jpeg; an
        // unknown extension falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(uploadFile.getName());
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
                + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + LINE_FEED + LINE_FEED);
        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        }
        // This CRLF ends the file part before the next boundary line.
        write(LINE_FEED);
    }

    /**
     * Ends the body and sends it. A reply other than 200 throws an IOException.
     */
    public List<String> finish() throws IOException {
        // The closing boundary has "--" after it too; this marks the end of the body.
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
        // Reading the status waits for the server's reply to the body already written.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned status " + status);
        }
        List<String> response = new ArrayList<>();
        // The reply is decoded with the same charset used for the request.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        connection.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        // All text is encoded with the constructor's charset; an unknown charset name throws
        // UnsupportedEncodingException, which is an IOException.
        outputStream.write(text.getBytes(charset));
    }
}
