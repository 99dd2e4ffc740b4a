/*
 * Describes a single template entry; name and category start as empty strings, so a folder path
 * built from an unset entry never contains the text "null".
 */
package core.lib.shared.model.template;

import java.io.Serializable;

/**
 * One template of a topic. Its files sit under template/logos/&lt;category&gt;/&lt;name&gt;/ (data.txt,
 * thumb.png); timestamp is when it was published, in epoch milliseconds.
 */
public class SelectionResultCallback implements Serializable {
    public String name = "";
    public String category = "";
    public boolean vip;
    public long timestamp;
}
