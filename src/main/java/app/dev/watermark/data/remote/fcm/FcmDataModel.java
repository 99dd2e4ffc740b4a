package app.dev.watermark.data.remote.fcm;

/**
 * One push message body: the receiver (a token or "/topics/...") and its data.
 */
public class FcmDataModel {
    public String to;
    public FcmDataDetailsModel data;

    public FcmDataModel(String to, FcmDataDetailsModel data) {
        this.to = to;
        this.data = data;
    }
}
