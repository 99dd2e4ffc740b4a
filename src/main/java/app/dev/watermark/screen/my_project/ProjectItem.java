/*
 * Plain holder whose public fields the list screens fill in directly and the adapter reads; no
 * field has a default or a check.
 */
package app.dev.watermark.screen.my_project;

import java.util.Date;

/**
 * A saved project: the folder files/projects/&lt;name&gt; with its thumb.png.
 */
public class ProjectItem {
    public String name;
    public String thumbPath;
    public String dateText;
    public String folderPath;
    public Date lastModified;
}
