/*
 * Serializable similar-food reference holding an id and a title.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SimilarFood implements Serializable {
    public int id;
    public String title;
}
