/*
 * Holds a boxed Integer id list, so its elements themselves may be null.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MySyncDataRsp implements Serializable {
    public ArrayList<Integer> like_mistake_ids;
}
