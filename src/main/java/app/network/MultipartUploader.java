/*
 * The constructor opens a POST connection and holds on to its output stream, so each add call
 * streams bytes straight into the request body in call order. Every part starts with a boundary
 * line and its headers. saveResponse must come last: it writes the closing boundary, closes the
 * stream, checks the status and copies the body to the given path. Text is encoded with the
 * charset given to the constructor, and file bytes are copied raw.
 */
package app.network;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a multipart/form-data request: parts are written as they are added, and saveResponse
 * finishes the request and writes the answer's body to a file.
 */
public class MultipartUploader {
    private static final String LINE = "\r\n";
    private final String boundary = "----" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection con;
    private final DataOutputStream out;

    public MultipartUploader(String url, String charset) throws IOException {
        this.charset = charset;
        con = (HttpURLConnection) new URL(ApiClient.url(url)).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The Content-Type header has to be set before this call, because HttpURLConnection
        // accepts no request properties once the output stream has been obtained.
        out = new DataOutputStream(con.getOutputStream());
    }

    private void writeText(String text) throws IOException {
        out.write(text.getBytes(charset));
    }

    public void addFormField(String name, String value) throws IOException {
        // A field is a boundary line, one Content-Disposition header, a blank line, the value and
        // a closing CRLF.
        writeText("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE + value + LINE);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        writeText("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE
                + "Content-Type: application/octet-stream" + LINE + LINE);
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int bytesRead;
        // The file is copied in 8 KB chunks, so it is never held in memory whole.
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
        in.close();
        writeText(LINE);
    }

    public void saveResponse(String path) throws IOException {
        // The boundary followed by -- marks the end of the body and must be the last thing
        // written.
        writeText("--" + boundary + "--" + LINE);
        out.close();
        // A non-2xx status throws before anything is written to the path.
        if (con.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + con.getResponseCode());
        }
        File file = new File(path);
        FileUtils.copyStreamToFile(con.getInputStream(), file.getParent(), file.getName());
        con.disconnect();
    }
}
