/*
 * A language entry whose fields are fixed except its selection state, which the list adapter flips
 * when the user taps a row.
 */
package lib.language.model.data.entity;

import androidx.annotation.DrawableRes;

/** A language the user can pick: its name, code, flag and whether it is the picked one. */
public class LanguageItem {
    private final String name;
    private final String code;
    /**
     * A drawable resource id, shown as the row's image.
     */
    private final int flag;
    /**
     * The only mutable field; LanguageAdapter sets it true on the tapped item and false on every
     * other item.
     */
    private boolean selected;

    public LanguageItem(String name, String code, @DrawableRes int flag, boolean selected) {
        this.name = name;
        this.code = code;
        this.flag = flag;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
