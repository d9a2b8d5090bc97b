/*
 * Serializable product category owned by a user id.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class KeepProductCategoryBean implements Serializable {
    public int id;
    public int user_id;
    public String title;
}
