package app.dev.watermark.data.remote.fcm;

public class FcmDataDetailsModel {

    /**
     * Both arguments are discarded, so the object holds no state.
     */
    public FcmDataDetailsModel(String url, String package_name) {
    }
}
