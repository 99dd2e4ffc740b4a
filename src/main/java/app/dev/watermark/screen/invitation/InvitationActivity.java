/*
 * Shows invitation milestone progress. After binding its views, it shows a loading dialog and asks
 * FirestoreApi for the invitation count. Either callback posts to the UI thread to redraw the rows
 * or toast the error, and dismisses the dialog in both cases. updateInviteProgress maps that one
 * total onto four rows: finished counters become done marks, and rows beyond the current one are
 * masked.
 */
package app.dev.watermark.screen.invitation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.callback2.ResultCallback;
import app.dev.watermark.network.api.FirestoreApi;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.InvitationHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

public class InvitationActivity extends BaseActivity {
    /**
     * Fields are package-private rather than private so the binding class in this package can
     * assign them; they stay null until ButterKnife.bind runs.
     */
    @BindView(R.id.tvCount1)
    TextView tvCount1;

    @BindView(R.id.tvCount3)
    TextView tvCount3;

    @BindView(R.id.tvCount5)
    TextView tvCount5;

    @BindView(R.id.tvCount10)
    TextView tvCount10;

    @BindView(R.id.done1)
    View done1;

    @BindView(R.id.done3)
    View done3;

    @BindView(R.id.done5)
    View done5;

    @BindView(R.id.done10)
    View done10;

    @BindView(R.id.tvSend)
    View tvSend;

    @BindView(R.id.mask3)
    View mask3;

    @BindView(R.id.mask5)
    View mask5;

    @BindView(R.id.mask10)
    View mask10;

    @BindView(R.id.imvBack)
    View imvBack;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // Must follow setContentView, since the views are found in the inflated layout; the
        // listener setup below needs the bound fields.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        tvSend.setOnClickListener(this::onSendClicked);
        imvBack.setOnClickListener(this::onBackClicked);


        new FirestoreApi().countInvitations(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Views may only be changed on the UI thread, so the result is posted there
                // instead of being applied inside the callback.
                runOnUiThread(() -> showCount(result));
            }

            private void showCount(Integer result) {
                updateInviteProgress(result);
                progressDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(() -> showError(message));
            }

            private void showError(String message) {
                Toast.makeText(InvitationActivity.this, message, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }


    private void onSendClicked(View view) {
        InvitationHelper.shareInviteLink(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    // Milestones are 1, 3, 5 and 10 invites; count is the running total of invites.
    private void updateInviteProgress(int count) {
        // With no invites this branch has no return, so the statement after the chain also shows
        // mask10.
        if (count < 1) {
            mask3.setVisibility(View.VISIBLE);
            mask5.setVisibility(View.VISIBLE);
        } else if (count < 4) {
            tvCount1.setVisibility(View.GONE);
            done1.setVisibility(View.VISIBLE);

            tvCount3.setText((count - 1) + "/3");
            mask3.setVisibility(View.INVISIBLE);
            mask5.setVisibility(View.VISIBLE);
        } else if (count < 9) {
            tvCount1.setVisibility(View.GONE);
            done1.setVisibility(View.VISIBLE);
            tvCount3.setVisibility(View.GONE);
            done3.setVisibility(View.VISIBLE);
            tvCount5.setText((count - 4) + "/5");
            mask3.setVisibility(View.INVISIBLE);
            mask5.setVisibility(View.INVISIBLE);
        } else if (count < 19) {
            tvCount1.setVisibility(View.GONE);
            done1.setVisibility(View.VISIBLE);
            tvCount3.setVisibility(View.GONE);
            done3.setVisibility(View.VISIBLE);
            tvCount5.setVisibility(View.GONE);
            done5.setVisibility(View.VISIBLE);
            tvCount10.setText((count - 9) + "/10");
            mask3.setVisibility(View.INVISIBLE);
            mask5.setVisibility(View.INVISIBLE);
            mask10.setVisibility(View.INVISIBLE);
            return;
        } else {
            tvCount1.setVisibility(View.GONE);
            done1.setVisibility(View.VISIBLE);
            tvCount3.setVisibility(View.GONE);
            done3.setVisibility(View.VISIBLE);
            tvCount5.setVisibility(View.GONE);
            done5.setVisibility(View.VISIBLE);
            tvCount10.setVisibility(View.INVISIBLE);
            done10.setVisibility(View.VISIBLE);
            mask3.setVisibility(View.INVISIBLE);
            mask5.setVisibility(View.INVISIBLE);
            mask10.setVisibility(View.INVISIBLE);
            return;
        }
        mask10.setVisibility(View.VISIBLE);
    }
}
