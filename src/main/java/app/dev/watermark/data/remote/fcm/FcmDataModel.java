package app.dev.watermark.data.remote.fcm;

public class FcmDataModel {

    /**
     * Both arguments are discarded, so the object holds no state.
     */
    public FcmDataModel(String title, FcmDataDetailsModel data) {
    }
}
