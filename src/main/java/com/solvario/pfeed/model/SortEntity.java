/*
 * Name plus sort-letters entity that also serves as a Comparator ordering entities by their sort
 * letters; each instance can act as the comparator, since compare reads only its two arguments.
 */
package com.solvario.pfeed.model;

import java.util.Comparator;

/**
 * 首字母排序、分类
 *
 */
public class SortEntity implements Comparator<SortEntity> {

    //初识字符串
    private String mName;

    //显示的数据
    private String mSortLetters;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSortLetters() {
        return mSortLetters;
    }

    public void setSortLetters(String letters) {
        this.mSortLetters = letters;
    }

    @Override
    public int compare(SortEntity lhs, SortEntity rhs) {
        // String.compareTo is lexicographic and case-sensitive, so "A" comes before "B" and before
        // "a"; a null sort-letters value on the left throws and one on the right makes compareTo
        // throw.
        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
    }
}
