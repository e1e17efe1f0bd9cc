/*
 * Holds one query string, which SearchHistoryAdapter reads through getTitle.
 */
package org.prinedor.movie.models;

/**
 * One saved search query, shown as a history chip.
 */
public class CommonModels {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
