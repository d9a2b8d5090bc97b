/*
 * Serializable search keyword holding an id and a title.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SearchKeywordBean implements Serializable {
    public int id;
    public String title;
}
