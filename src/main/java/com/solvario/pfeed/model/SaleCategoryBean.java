/*
 * Serializable sale category holding an id and a title.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SaleCategoryBean implements Serializable {
    public int id;
    public String title;
}
