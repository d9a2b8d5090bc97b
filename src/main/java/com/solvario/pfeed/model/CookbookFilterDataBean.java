/*
 * One titled range option for a filter, from begin to end.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookFilterDataBean implements Serializable {
    public float begin;
    public float end;
    public String title;
}
