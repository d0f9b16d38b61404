/*
 * One selectable entry: a name, a select flag that setSelect can flip, and a cate_id that only the
 * three-argument constructor sets; the two-argument one leaves it at 0.
 */
package com.beldalia.sun.toocle.beans;

/**
 * 底部弹窗中可选中的一项
 */
public class BottomSelect {
    private int cate_id;
    private String name;
    private boolean select;

    public BottomSelect(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public BottomSelect(int cate_id, String name, boolean select) {
        this.cate_id = cate_id;
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
