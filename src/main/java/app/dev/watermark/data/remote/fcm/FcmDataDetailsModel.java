package app.dev.watermark.data.remote.fcm;

/**
 * The "data" part of a push: the notification type and its payload text.
 */
public class FcmDataDetailsModel {
    public String type;
    public String content;

    public FcmDataDetailsModel(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
