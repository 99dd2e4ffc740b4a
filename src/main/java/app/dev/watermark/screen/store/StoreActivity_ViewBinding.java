/*
 * ButterKnife binding: finds reStore in the source view and assigns it to StoreActivity's field,
 * throwing if the view is missing or has another type.
 */
package app.dev.watermark.screen.store;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class StoreActivity_ViewBinding implements Unbinder {
    public StoreActivity_ViewBinding(StoreActivity target, View source) {
        target.reStore = Utils.findRequiredViewAsType(source, R.id.reStore, "field 'reStore'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
