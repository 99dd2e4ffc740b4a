/*
 * topics has no initializer, so it stays null until something fills it.
 */
package core.lib.shared.model.template;

import java.io.Serializable;
import java.util.List;

/**
 * The body of logos.json: the template topics.
 */
public class LogosResponse implements Serializable {
    public List<SelectionCallback> topics;
}
