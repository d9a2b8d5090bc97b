/*
 * Serializable pet profile that builds its own display strings from its age, weight, body name and
 * sex code.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class PetBean implements Serializable {
    public int id;
    public int user_id;
    public String name;
    public String avatar_url;
    public String birthday;
    public String age;
    public String adopt_date;
    public String adopt_info;
    public int kind;
    public int sex;//1、3 为已绝育
    public float weight;
    public int body_kind;
    public String body_name;
    public float calory_coefficient;
    public float weight_coefficient;
    public String death_date;
    public int feed_rule;
    public int feed_weight_per_day;
    public int feed_percentage_id;
    public int sort;

    /**
     * Starts true, so a new instance shows its menu until it is cleared.
     */
    public boolean show_menu = true;

    /**
     * Joins age, weight and body_name with " | "; for example age "2y", weight 4.5f and body
     * "Slim" give "2y | 4.5KG | Slim".
     */
    public String desc() {
        String desc = age + " | " + weight + "KG | " + body_name;
        // Only sex codes 1 and 3 add the neutered marker; any other code leaves the string as it
        // is.
        if (sex == 1 || sex == 3) {
            desc = desc + " | 已绝育";
        }
        return desc;
    }

    /**
     * Same text as desc without the sex check, so the neutered marker never appears; note a whole
     * weight such as 5f prints as "5.0KG".
     */
    public String brief() {
        return age + " | " + weight + "KG | " + body_name;
    }

    /**
     * Float concatenation adds a space, so 4.5f gives "4.5 KG".
     */
    public String weightToString() {
        return weight + " KG";
    }
}
