/*
 * Serializable group of the three app identifiers that MeatyProductBean nests.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class MeatyAppBean implements Serializable {
    public String app_id;
    public String app_path;
    public String app_user_name;
}
