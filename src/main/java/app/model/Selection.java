/*
 * Plain holder for a list of paths and a single path.
 */
package app.model;

import java.util.List;

public class Selection {
    public List<String> paths;
    public String path;
}
