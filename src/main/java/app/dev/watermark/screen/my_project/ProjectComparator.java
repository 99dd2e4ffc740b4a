/*
 * Sorts projects by lastModified, newest first, by comparing b to a instead of a to b; when a is
 * older than b, b.compareTo(a) is positive, so b sorts before a.
 */
package app.dev.watermark.screen.my_project;

import java.util.Comparator;

/**
 * Newest first: the project saved last (its thumbnail written last) comes first.
 */
public class ProjectComparator implements Comparator<ProjectItem> {
    @Override
    public int compare(ProjectItem a, ProjectItem b) {
        return b.lastModified.compareTo(a.lastModified);
    }
}
