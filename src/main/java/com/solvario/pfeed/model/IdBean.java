/*
 * Serializable wrapper carrying only a numeric id.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class IdBean implements Serializable {
    public int id;
}
