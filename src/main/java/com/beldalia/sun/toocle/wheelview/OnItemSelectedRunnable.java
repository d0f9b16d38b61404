/*
 * Reports a selection to the wheel's listener only when the selected position is non-negative and
 * differs from the last one reported. oldIndex starts at -1 and holds that last reported index, so
 * repeated runs on the same item call the listener once.
 */
package com.beldalia.sun.toocle.wheelview;

//选中监听
final class OnItemSelectedRunnable implements Runnable {
    //标志位
    public int oldIndex = -1;
    final WheelView wheelView;

    OnItemSelectedRunnable(WheelView wheelView) {
        super();
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        if (wheelView.getSelectedPosition() >= 0 && wheelView.getSelectedPosition() != oldIndex) {
            //回调结束滚动接口,将此时选中的索引赋给当前索引
            oldIndex = wheelView.getSelectedPosition();
            wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedPosition(), wheelView.getSelectedItem());
        }
    }
}
