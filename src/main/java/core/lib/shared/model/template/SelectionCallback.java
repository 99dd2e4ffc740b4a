/*
 * Groups one topic's templates under its name; name starts as an empty string rather than null,
 * while results stays null until filled.
 */
package core.lib.shared.model.template;

import java.io.Serializable;
import java.util.List;

/**
 * A template topic of logos.json: its name and its templates. Serializable, since it travels as
 * an intent extra.
 */
public class SelectionCallback implements Serializable {
    public String name = "";
    public List<SelectionResultCallback> results;
}
