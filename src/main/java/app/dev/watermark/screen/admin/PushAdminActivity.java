/*
 * A test screen with three buttons, each sending one kind of FCM data message to the /topics/en
 * topic through FcmApi. Each sender first sets the response text to a sending marker. It then
 * builds an FcmDataDetailsModel from a type string and a payload string and wraps it with the
 * topic. Its callback returns to the UI thread and writes the server's reply or error into the
 * response view.
 */
package app.dev.watermark.screen.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback2.ResultCallback;
import app.dev.watermark.data.remote.fcm.FcmDataDetailsModel;
import app.dev.watermark.data.remote.fcm.FcmDataModel;
import app.dev.watermark.network.api.fcm.FcmApi;
import app.dev.watermark.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

import org.json.JSONObject;

public class PushAdminActivity extends BaseActivity {

    FcmApi apiClient;
    @BindView(R.id.remindUseApp)
    View remindUseApp;
    @BindView(R.id.remindEdit)
    View remindEdit;
    @BindView(R.id.newTemplate)
    View newTemplate;
    @BindView(R.id.response)
    TextView response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_admin);
        // Binding must run after setContentView so the views exist, and before the listeners below
        // read the bound fields.
        ButterKnife.bind(this);
        apiClient = new FcmApi();
        newTemplate.setOnClickListener(this::sendNewTemplate);
        remindEdit.setOnClickListener(this::sendRemindEdit);
        remindUseApp.setOnClickListener(this::sendRemindUseApp);
    }


    private void sendNewTemplate(View view) {
        try {
            response.setText("sending ...");
            JSONObject json = new JSONObject();
            // The payload is a JSON object turned into a string that carries a topic name and an
            // image URL. JSONObject.put declares JSONException, which is why this body sits inside
            // a try.
            json.put("name_topic", "ANIMAL");
            json.put("path_image", "https://www.shutterstock.com/image-vector/business-webinar-horizontal-banner-template-260nw-2041227701.jpg");
            FcmDataDetailsModel details = new FcmDataDetailsModel("new_template", json.toString());
            FcmDataModel data = new FcmDataModel("/topics/en", details);
            // Each callback posts through runOnUiThread before calling setText, so the view only
            // changes on the UI thread, whatever thread FcmApi reports on.
            apiClient.sendFcmData(data, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    runOnUiThread(() -> showSuccess(data));
                }

                @Override
                public void onFail(String msg) {
                    runOnUiThread(() -> showFailure(msg));
                }

                private void showSuccess(String str) {
                    response.setText(str);
                }

                private void showFailure(String msg) {
                    response.setText(msg);
                }
            });
        } catch (Exception e) {

        }
    }

    private void sendRemindEdit(View view) {
        response.setText("sending ...");
        // Unlike the template message, the reminder types send the literal string test as payload
        // rather than JSON.
        FcmDataDetailsModel details = new FcmDataDetailsModel("remind_continue_edit", "test");
        FcmDataModel data = new FcmDataModel("/topics/en", details);
        apiClient.sendFcmData(data, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                runOnUiThread(() -> showSuccess(data));
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(() -> showFailure(msg));
            }

            private void showSuccess(String str) {
                response.setText(str);
            }

            private void showFailure(String msg) {
                response.setText(msg);
            }
        });
    }

    private void sendRemindUseApp(View view) {
        response.setText("sending ...");
        // Same flow as sendRemindEdit, but with the remind_use_app type.
        FcmDataDetailsModel details = new FcmDataDetailsModel("remind_use_app", "test");
        FcmDataModel data = new FcmDataModel("/topics/en", details);
        apiClient.sendFcmData(data, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                runOnUiThread(() -> showSuccess(data));
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(() -> showFailure(msg));
            }

            private void showSuccess(String str) {
                response.setText(str);
            }

            private void showFailure(String msg) {
                response.setText(msg);
            }
        });
    }

}
