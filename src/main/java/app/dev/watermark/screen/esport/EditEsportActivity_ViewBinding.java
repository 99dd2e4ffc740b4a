/*
 * Looks up each view the editor screen needs in the inflated layout and stores it in a field of
 * the EditEsportActivity passed in, so the activity can use those fields once the constructor
 * returns. All lookups run once, in the constructor, against one source view. Fields typed as
 * EsportTemplateView, ImageView, TextView, RecyclerView, CardView or SeekBar are cast by
 * findRequiredViewAsType, and the rest stay plain View. The string argument only names the field
 * in the error ButterKnife raises when an id is absent or its view has the wrong type.
 */
package app.dev.watermark.screen.esport;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.EsportTemplateView;

public class EditEsportActivity_ViewBinding implements Unbinder {
    /**
     * Must run after the layout has been inflated into source. Any id not found there throws at
     * once, so a layout edit that removes or renames one of these ids breaks screen start instead
     * of leaving a null field.
     */
    public EditEsportActivity_ViewBinding(EditEsportActivity target, View source) {
        // esport is the only field bound as EsportTemplateView, and the cast is checked, so the
        // layout element with this id must be that view type.
        target.esport = Utils.findRequiredViewAsType(source, R.id.esport, "field 'esport'", EsportTemplateView.class);
        target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
        target.imvReset = Utils.findRequiredView(source, R.id.imvReset, "field 'imvReset'");
        target.imvLayer = Utils.findRequiredView(source, R.id.imvLayer, "field 'imvLayer'");
        target.imvShare = Utils.findRequiredView(source, R.id.imvShare, "field 'imvShare'");
        // text, graphic, border and background are each followed by an ImageView and TextView pair
        // bound by type, so the activity can set image and text on those without casting.
        target.text = Utils.findRequiredView(source, R.id.text, "field 'text'");
        target.imvText = Utils.findRequiredViewAsType(source, R.id.imvText, "field 'imvText'", ImageView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
        target.graphic = Utils.findRequiredView(source, R.id.graphic, "field 'graphic'");
        target.imvGraphic = Utils.findRequiredViewAsType(source, R.id.imvGraphic, "field 'imvGraphic'", ImageView.class);
        target.tvGraphic = Utils.findRequiredViewAsType(source, R.id.tvGraphic, "field 'tvGraphic'", TextView.class);
        target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
        target.imvBorder = Utils.findRequiredViewAsType(source, R.id.imvBorder, "field 'imvBorder'", ImageView.class);
        target.tvBorder = Utils.findRequiredViewAsType(source, R.id.tvBorder, "field 'tvBorder'", TextView.class);
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.imvBackground = Utils.findRequiredViewAsType(source, R.id.imvBackground, "field 'imvBackground'", ImageView.class);
        target.tvBackground = Utils.findRequiredViewAsType(source, R.id.tvBackground, "field 'tvBackground'", TextView.class);
        target.backSub = Utils.findRequiredView(source, R.id.backSub, "field 'backSub'");
        target.llGraphic = Utils.findRequiredView(source, R.id.llGraphic, "field 'llGraphic'");
        target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
        target.llSubColorSelect = Utils.findRequiredView(source, R.id.llSubColorSelect, "field 'llSubColorSelect'");
        // accent, main, shadow and light are plain Views, while their cv counterparts below are
        // bound as CardView; every one of them must exist in the layout.
        target.accent = Utils.findRequiredView(source, R.id.accent, "field 'accent'");
        target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
        target.light = Utils.findRequiredView(source, R.id.light, "field 'light'");
        target.extraGraphic = Utils.findRequiredView(source, R.id.extraGraphic, "field 'extraGraphic'");
        target.cvExtra = Utils.findRequiredViewAsType(source, R.id.cvExtra, "field 'cvExtra'", CardView.class);
        target.compoundGraphic = Utils.findRequiredView(source, R.id.compoundGraphic, "field 'compoundGraphic'");
        target.cvCompound = Utils.findRequiredViewAsType(source, R.id.cvCompound, "field 'cvCompound'", CardView.class);
        target.cvAccent = Utils.findRequiredViewAsType(source, R.id.cvAccent, "field 'cvAccent'", CardView.class);
        target.cvMain = Utils.findRequiredViewAsType(source, R.id.cvMain, "field 'cvMain'", CardView.class);
        target.cvShadow = Utils.findRequiredViewAsType(source, R.id.cvShadow, "field 'cvShadow'", CardView.class);
        target.cvLight = Utils.findRequiredViewAsType(source, R.id.cvLight, "field 'cvLight'", CardView.class);
        target.llSeekbar = Utils.findRequiredView(source, R.id.llSeekbar, "field 'llSeekbar'");
        target.seekbarColor = Utils.findRequiredViewAsType(source, R.id.seekbarColor, "field 'seekbarColor'", SeekBar.class);
        // The field is edittext but the id is editText. The message names the field, so a lookup
        // failure here reports the field name, not the id.
        target.edittext = Utils.findRequiredView(source, R.id.editText, "field 'edittext'");
        target.fontText = Utils.findRequiredView(source, R.id.fontText, "field 'fontText'");
        target.colorText = Utils.findRequiredView(source, R.id.colorText, "field 'colorText'");
        target.spacingText = Utils.findRequiredView(source, R.id.spacingText, "field 'spacingText'");
        target.sizeText = Utils.findRequiredView(source, R.id.sizeText, "field 'sizeText'");
        target.text3d = Utils.findRequiredView(source, R.id.text3d, "field 'text3d'");
        target.curveText = Utils.findRequiredView(source, R.id.curveText, "field 'curveText'");
        target.llSubChildText = Utils.findRequiredView(source, R.id.llSubChildText, "field 'llSubChildText'");
        target.llFontText = Utils.findRequiredView(source, R.id.llFontText, "field 'llFontText'");
        // reColor and reFontText are only fetched here, so their layout managers and adapters have
        // to be set by the activity.
        target.reFontText = Utils.findRequiredViewAsType(source, R.id.reFontText, "field 'reFontText'", RecyclerView.class);
        target.llSpacing = Utils.findRequiredView(source, R.id.llSpacing, "field 'llSpacing'");
        target.sbSpacing = Utils.findRequiredViewAsType(source, R.id.sbSpacing, "field 'sbSpacing'", SeekBar.class);
        target.llSize = Utils.findRequiredView(source, R.id.llSize, "field 'llSize'");
        // sbWidth and sbHeight are separate required SeekBars, so the layout must hold both.
        target.sbWidth = Utils.findRequiredViewAsType(source, R.id.sbWidth, "field 'sbWidth'", SeekBar.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sbHeight, "field 'sbHeight'", SeekBar.class);
        target.llCurve = Utils.findRequiredView(source, R.id.llCurve, "field 'llCurve'");
        target.sbCurve = Utils.findRequiredViewAsType(source, R.id.sbCurve, "field 'sbCurve'", SeekBar.class);
        target.resetCurve = Utils.findRequiredView(source, R.id.resetCurve, "field 'resetCurve'");
        target.ll3d = Utils.findRequiredView(source, R.id.ll3d, "field 'll3d'");
        target.sbHor3d = Utils.findRequiredViewAsType(source, R.id.sbHor3d, "field 'sbHor3d'", SeekBar.class);
        target.sbVer3d = Utils.findRequiredViewAsType(source, R.id.sbVer3d, "field 'sbVer3d'", SeekBar.class);
        // resetVer3d is bound before resetHor3d, the reverse of the SeekBar order above. The order
        // has no effect, since each lookup is independent.
        target.resetVer3d = Utils.findRequiredView(source, R.id.resetVer3d, "field 'resetVer3d'");
        target.resetHor3d = Utils.findRequiredView(source, R.id.resetHor3d, "field 'resetHor3d'");
        target.llOptionText = Utils.findRequiredView(source, R.id.llOptionText, "field 'llOptionText'");
    }

    @Override
    public void unbind() {
    }
}
