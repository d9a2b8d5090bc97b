/*
 * Serializable weight record reference holding an id and a kind.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class PetWeightRecordBean implements Serializable {
    public int id;
    public String kind;
}
