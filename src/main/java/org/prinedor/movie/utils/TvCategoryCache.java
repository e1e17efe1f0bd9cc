/*
 * A single shared static list, open to any reader or writer, with a raw type that fixes no element
 * type.
 */
package org.prinedor.movie.utils;

import java.util.List;

/**
 * Live TV categories, when they have been loaded; null before that.
 */
public class TvCategoryCache {
    public static List tvCategories;
}
