/*
 * Removes an image's background through a remote cutout service in four steps on one background
 * thread: request an upload URL and task id, PUT the file bytes to that URL, poll the task until
 * it reports a result image, then download that image over the input file and decode it. The step
 * methods hand their results on through the static fields, so they must run in that order, and
 * removeBackground holds the class lock for a whole run. Each of the three request methods passes
 * its URL through ApiClient.url and instruments the connection with Firebase Performance. The
 * caller hears of success or failure only through the ResultCallback, on the worker thread.
 */
package app.removebg;

import app.callback2.ResultCallback;
import app.dev.watermark.network.ApiClient;
import app.network.FileDownloader;
import app.network.TlsSocketFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FotorBgRemover {
    /**
     * State handed between the steps of one removeBackground run; every run shares these static
     * fields, so the runs take turns.
     */
    public static String uploadUrl = "";
    public static String imgUrl = "";
    public static String taskId = "";
    public static String imageType = "";

    /**
     * Reads imageType, so that must be set first; stores uploadUrl and taskId from the reply's
     * data object. A non-2xx reply is read from the error stream and still parsed as JSON, failing
     * there if data.uploadUrl or data.taskId is absent.
     */
    public static void requestUploadUrl() throws IOException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        // The appended mime type is image/png or image/jpeg, chosen in removeBackground from the
        // file suffix.
        String url = "https://www.fotor.com/api/app/cutout/upload-img?action=SegmentCommonImage&&mimeType=image/" + imageType;

        Log.i("removeBgFotor", "createLinkUpload: " + url);
        URL obj = new URL(ApiClient.url(url));
        // Builds a TLS 1.2 context with default key and trust managers and installs it as the
        // process-wide default HTTPS socket factory before the connection opens.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());

        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        InputStream is;
        // Integer division groups status codes, so anything from 200 to 299 yields 2.
        if (con.getResponseCode() / 100 == 2) {
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String response = "";
        String line;
        while ((line = reader.readLine()) != null) {
            response += line;
        }
        JSONObject object = new JSONObject(response);
        uploadUrl = object.getJSONObject("data").getString("uploadUrl");
        taskId = object.getJSONObject("data").getString("taskId");
        reader.close();
        is.close();
        con.disconnect();
        Log.i("removeBgFotor", "response: " + response);
    }

    /**
     * The taskId parameter hides the static field of the same name; removeBackground passes the
     * static value in. Each polling round opens a fresh connection.
     */
    public static void fetchResult(String taskId) throws IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        String url = "https://www.fotor.com/api/app/cutout/result/" + taskId;
        Log.i("removeBgFotor", "getResult: " + url);
        URL obj = new URL(ApiClient.url(url));
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());

        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        InputStream is;
        if (con.getResponseCode() / 100 == 2) {
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String response = "";
        String line;
        while ((line = reader.readLine()) != null) {
            response += line;
        }
        // Connection resources are released before parsing, so the recursive call below does not
        // keep the previous connection open.
        reader.close();
        is.close();
        con.disconnect();
        JSONObject object = new JSONObject(response);
        // poll again after a second while status is 0
        if (object.getJSONObject("data").getInt("status") == 0) {
            Thread.sleep(1000);
            fetchResult(taskId);
        } else {
            imgUrl = object.getJSONObject("data").getString("imgUrl");
        }
    }

    /**
     * Sends the whole file as one byte array sized from File.length(), with content-type
     * image/jpeg, to the uploadUrl set by requestUploadUrl; it returns nothing on success.
     */
    public static void uploadImage(String filePath) throws IOException {
        Log.i("removeBgFotor", "upload: " + filePath);
        URL obj = new URL(ApiClient.url(uploadUrl));
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());
        con.setDoOutput(true);

        con.setRequestMethod("PUT");
        con.addRequestProperty("content-type", "image/jpeg");

        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        File f = new File(filePath);

        byte[] byteArray = new byte[(int) f.length()];
        FileInputStream fis = new FileInputStream(f);
        fis.read(byteArray);
        wr.write(byteArray);
        wr.flush();
        wr.close();

        InputStream is;
        // A non-2xx reply is logged, then thrown below: the task never got the image, so polling
        // would wait for it for good.
        if (con.getResponseCode() / 100 == 2) {
            is = con.getInputStream();

        } else {
            is = con.getErrorStream();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String response = "";
        String line;
        while ((line = reader.readLine()) != null) {
            response += line;
        }
        Log.i("removeBgFotor", "response: " + response);
        if (con.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + con.getResponseCode());
        }
    }

    /**
     * Returns at once; the new thread waits for the class lock, so concurrent calls run one after
     * another. The file at fileInput is overwritten by the download before decoding, and if
     * decodeFile cannot decode it, it returns null, which is then passed to onSuccess.
     */
    public static void removeBackground(String fileInput, ResultCallback<Bitmap> resultCallback) {
        new Thread(() -> {
            synchronized (FotorBgRemover.class) {
                try {
                    // Only a lowercase .png suffix selects png, so photo.PNG is sent as jpeg.
                    imageType = fileInput.endsWith(".png") ? "png" : "jpeg";
                    requestUploadUrl();
                    uploadImage(fileInput);
                    fetchResult(taskId);
                    FileDownloader.download(imgUrl, fileInput);
                    Bitmap bmp = BitmapFactory.decodeFile(fileInput);
                    resultCallback.onSuccess(bmp);
                } catch (Exception e) {
                    // A failure in any step ends the run here; onFail receives the exception
                    // message, which can be null.
                    resultCallback.onFail(e.getMessage());
                }
            }
        }).start();
    }
}
