/*
 * Finds the font screen's views in an inflated layout and assigns them to the fragment's fields as
 * soon as the binding is constructed.
 */
package app.dev.watermark.screen.font;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class FontsFragment_ViewBinding implements Unbinder
{
	/**
	 * Each lookup is required, so a missing id throws at construction instead of leaving a field
	 * null, and the quoted field name identifies which lookup failed.
	 */
	public FontsFragment_ViewBinding( FontsFragment target, View source )
	{
		target.btnBack = Utils.findRequiredViewAsType( source, R.id.btnBack, "field 'btnBack'", ImageView.class );
		target.btnSearch = Utils.findRequiredView( source, R.id.btnSearch, "field 'btnSearch'" );
		target.edSearch = Utils.findRequiredViewAsType( source, R.id.edSearch, "field 'edSearch'", EditText.class );
		target.reFont = Utils.findRequiredViewAsType( source, R.id.reFont, "field 'reFont'", RecyclerView.class );
		target.spCategories = Utils.findRequiredViewAsType( source, R.id.spCategories, "field 'spCategories'", Spinner.class );
		target.spLanguage = Utils.findRequiredViewAsType( source, R.id.spLanguage, "field 'spLanguage'", Spinner.class );
		target.refreshLayout = Utils.findRequiredViewAsType( source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class );
	}

	/**
	 * Unbinding does nothing, so the fragment's fields keep their view references afterwards.
	 */
	@Override
	public void unbind()
	{
	}
}
