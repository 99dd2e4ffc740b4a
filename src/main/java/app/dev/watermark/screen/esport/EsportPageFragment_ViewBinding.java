/*
 * Binds the fragment's reTemplate field to the reEsport RecyclerView. The id and the field name
 * differ, and a missing or mistyped view throws during binding.
 */
package app.dev.watermark.screen.esport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class EsportPageFragment_ViewBinding implements Unbinder {
    public EsportPageFragment_ViewBinding(EsportPageFragment target, View source) {

        target.reTemplate = Utils.findRequiredViewAsType(source, R.id.reEsport, "field 'reTemplate'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
