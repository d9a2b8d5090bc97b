/*
 * Serializable counts of total, expiring and expired items.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class KeepProductStatBean implements Serializable {
    public int total;
    public int expiring;
    public int expired;
}
