package app.removebg2;

import app.preview.StickerProjectUtils;
import app.callback2.ResultCallback;
import app.removebg.FotorBgRemover;

import android.graphics.Bitmap;
import android.util.Log;

public class BackgroundRemover {
    /**
     * Remove background của ảnh với fallback mechanism
     * Thử Pixel API trước, nếu fail thì dùng Fotor API
     * 
     * @param imagePath Đường dẫn đến file ảnh
     * @param callback Callback để nhận kết quả
     */
    public static void removeBackground(String imagePath, final ResultCallback<Bitmap> callback) {
        // The work starts on a new background thread, so callbacks are not guaranteed to arrive on
        // the main thread.
        new Thread(()->{
            Log.i("removeBG", "remove: "+imagePath);
            Log.i("removeBG", "remove: pixel");
            // Thử Pixel API trước
            StickerProjectUtils.removeBackground(imagePath,new ResultCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    Log.i("removeBG", "onSuccess: ");

                    // The second provider is only tried after the first fails, so a success here
                    // ends the chain.
                    callback.onSuccess(result);
                }

                @Override
                public void onFail(String error) {
                    // The first provider's error string is dropped; only a fixed message is
                    // logged.
                    Log.i("removeBG", "onFail: pixel fail, try fotor");

                    // Nếu Pixel fail, thử Fotor API
                    FotorBgRemover fotorRemover = null;
                    fotorRemover.removeBackground(imagePath, new ResultCallback<Bitmap>() {
                        @Override
                        public void onFail(String fotorError) {
                            Log.i("removeBG", "onFail: " + fotorError);

                            // Only the second provider's error reaches the caller.
                            callback.onFail(fotorError);
                        }

                        @Override
                        public void onSuccess(Bitmap result) {
                            Log.i("removeBG", "onSuccess: ");

                            callback.onSuccess(result);
                        }
                    });
                }
            });
        }).start();

    }

}
