/*
 * Shows a RecyclerView list of fonts. A row shows a sample in the font's typeface when the font is
 * available, and a thumbnail plus download icon otherwise. Binding reads the shared preview text
 * and the selected index. A tap records the clicked position, notifies the listener and moves the
 * highlight. Thumbnails load with Glide from a fonts_thumb folder in the app files directory, or
 * are fetched remotely and then written to that folder on a background thread, so later binds find
 * them locally.
 */
package app.dev.watermark.screen.font.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.screen.font.FontItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
{

	public class FontViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		View downloadIcon;
		TextView sampleView;
		ImageView thumbView;
		View progressView;
		View rootView;

		public FontViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.tvFont);
			downloadIcon = itemView.findViewById(R.id.imvDownload);
			sampleView = itemView.findViewById(R.id.tvTypeface);
			thumbView = itemView.findViewById(R.id.imvTypeface);
			progressView = itemView.findViewById(R.id.progress);
			rootView = itemView.findViewById(R.id.root);
		}
	}

	/**
	 * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
	 * binding and thumbnail saving both depend on it.
	 */
	Context context;

	List<FontItem> fonts = new ArrayList<>();

	/**
	 * Last tapped row, read by markCurrentAvailable; it stays 0 until a row is tapped.
	 */
	private int clickedPosition = 0;

	/**
	 * clickedPosition is stored before the listener runs, so the listener can already call
	 * markCurrentAvailable for this row; the highlight moves afterwards.
	 */
	private void onItemClicked(int position,FontItem fontItem, View view)
	{
		clickedPosition = position;
		listener.onFontClick(fontItem, position);
		setSelectedPosition(position);
	}

	/**
	 * Appends after the existing rows; if setFonts supplied the list, the caller's list grows too.
	 */
	public void addFonts( List<FontItem> newFontsList )
	{
		fonts.addAll( newFontsList );
		notifyDataSetChanged();
	}

	public void clearFonts()
	{
		fonts.clear();
		notifyDataSetChanged();
	}

	public FontItem getFont( int position )
	{
		return fonts.get( position );
	}

	public interface OnFontClickListener
	{
		void onFontClick(FontItem fontItem, int position);
	}

	OnFontClickListener listener;

	/**
	 * Row drawn with the stroked border; -1 means no row is selected.
	 */
	int selectedIndex = -1;

	int previousIndex = -1;

	@Override
	public void onBindViewHolder( FontViewHolder holder,int position )
	{
		// A position past the end of the list returns early and leaves the row as it was last
		// bound.
		if (position >= fonts.size()) {
			return;
		}
		FontItem fontItem = fonts.get(position);
		// Reset first because a recycled holder may still show the spinner from an earlier
		// thumbnail load.
		holder.progressView.setVisibility(View.INVISIBLE);
		Typeface mTypeface = fontItem.typeface;
		holder.sampleView.setTypeface(mTypeface);
		// Display name without extension; it also names the thumbnail file
		String fontName = fontItem.fileName.replace(".ttf", "")
				.replace(".TTF", "")
				.replace(".OTF","")
				.replace(".otf","")
				.replace("ttf", "png")
				.replace("TTF", "png")
				.replace("OTF","png")
				.replace("otf","png");
		// For example, Roboto.ttf becomes Roboto, used both as the label and as the thumbnail name
		// Roboto.png.
		holder.nameView.setText(fontName);
		// With no preview text set, each sample shows the font's own name in its typeface.
		if (previewText.isEmpty()) {
			holder.sampleView.setText(fontName);
		}
        else {
			holder.sampleView.setText(previewText);
		}
		if (fontItem.isAvailable)
		{
			holder.sampleView.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
			holder.downloadIcon.setVisibility(View.GONE);
		}
		else
		{
			holder.sampleView.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.VISIBLE);
			holder.downloadIcon.setVisibility(View.VISIBLE);

			// A thumbnail already cached under the files directory skips the network request and
			// the spinner.
			File localThumb = new File(context.getFilesDir(), "fonts_thumb/" + fontName + ".png");
			RequestBuilder requestThumbBuilder;
			if (localThumb.exists()) {
				requestThumbBuilder = Glide.with(context).load(localThumb);
			} else {
				holder.progressView.setVisibility(View.VISIBLE);
				requestThumbBuilder = Glide.with(context).load("https://cdn.example/fonts_thumb/" + fontName + ".png").listener(new RequestListener<Drawable>(){

					@Override
					public boolean onLoadFailed(GlideException e2,Object model,Target<Drawable> target,boolean isFirstResource){
						holder.progressView.setVisibility(View.INVISIBLE);
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource,Object model,Target<Drawable> target,DataSource dataSource,boolean isFirstResource){
						if (resource!=null) {
							// Writing the bitmap is file I/O, so it runs on a new thread;
							// returning false in both callbacks lets Glide still set the result on
							// the image view.
							new Thread(()->cacheThumbnail(resource, fontName)).start();
						}
						holder.progressView.setVisibility(View.INVISIBLE);
						return false;
					}

					private void cacheThumbnail(Drawable drawable, String fontName) {
						saveThumbnail(drawable, fontName+".png");
					}

				});

			}
			requestThumbBuilder.into(holder.thumbView);
		}
		int background;
		// Every row sets a background here because holders are reused; only the selected index
		// gets the border.
		if ( selectedIndex == position )
			background = R.drawable.stroke_select_solid_white_5;
		else
			background = R.drawable.solid_white_5;
		holder.rootView.setBackgroundResource(background);
		holder.itemView.setOnClickListener(v -> onItemClicked(position, fontItem, v));
	}

	@Override
	public FontViewHolder onCreateViewHolder( ViewGroup parent,int viewType )
	{
		context = parent.getContext();
		View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_font_list, parent, false );
		return new FontViewHolder( view );
	}

	/**
	 * Rebinds the old and the new selected rows so the border moves; on the first selection
	 * previousIndex is -1.
	 */
	public void setSelectedPosition( int position )
	{
		this.previousIndex = selectedIndex;
		this.selectedIndex = position;

		notifyItemChanged(previousIndex);
		notifyItemChanged(selectedIndex);
	}

	@Override
	public int getItemCount()
	{
		return fonts.size();
	}

	public void setFonts( List<FontItem> fonts )
	{
		// Keeps the caller's list itself rather than a copy, so later addFonts and clearFonts
		// calls change that list.
		this.fonts = fonts;
		notifyDataSetChanged();
	}

	public void setListener( OnFontClickListener listener )
	{
		this.listener = listener;
	}

	private void saveThumbnail(Drawable drawable, String fontName) {
		// Nothing is saved for a null drawable or a null or empty name.
		if (drawable == null || fontName == null || fontName.isEmpty()) {
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The folder is created on first use so saveBitmap has a parent directory to write into.
		File file = new File(context.getFilesDir(), "fonts_thumb");
		if (!file.exists()) {
			file.mkdir();
		}
		FileUtils.saveBitmap(bitmap, new File(file, fontName).getAbsolutePath());
	}

	private String previewText = "";
	public void setPreviewText(String previewText) {
		this.previewText = previewText;
		notifyDataSetChanged();
	}

	/**
	 * Flips the last tapped font to available and rebinds that row, so it shows the typeface
	 * sample instead of the thumbnail and download icon.
	 */
	public void markCurrentAvailable() {
		fonts.get(clickedPosition).isAvailable = true;
		notifyItemChanged(clickedPosition);
	}
}
