/*
 * Wraps a single avatar string in a serializable object.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class AvatarBean implements Serializable {
    public String avatar;
}
