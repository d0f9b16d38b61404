/*
 * Turns a fling velocity into repeated per-tick scroll steps for the wheel view, slowing by 20 on
 * each run. On each run it moves totalScrollY by a step derived from the current speed and posts
 * an invalidate message. When the speed falls to 20 or less, it cancels the wheel's future and
 * posts a smooth-scroll message. Without looping, it clamps the scroll to the first or last item
 * and bounces back with a small reverse speed.
 */
package com.beldalia.sun.toocle.wheelview;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final WheelView wheelView;

    /* 手指松开，记录此时的速度*/
    final float velocityY;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks the speed as not yet set, so the first run seeds it from
        // velocityY, capped to plus or minus 2000.
        currentVelocity = Integer.MAX_VALUE;

    }

    /* 当前的速度*/
    float currentVelocity;

    @Override
    public final void run() {

        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F)
                if (velocityY > 0.0F)
                    currentVelocity = 2000F;
                else
                    currentVelocity = -2000F;
            else
                currentVelocity = velocityY;
        }
        // The deceleration step is also 20, so a seeded speed of 2000 runs 99 steps before
        // reaching 20 and stopping here.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            // 速度耗尽，通知滚动结束
            wheelView.handler.sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
            return;
        }
        // The step shrinks with the speed; for example 2000 gives 2000 * 10 / 1000 = 20 per run,
        // and 500 gives 5.
        int dy = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= dy;


        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeightOuter;
            // Past the first item, the scroll is pinned to it and the speed is set to 40. The
            // decrement below turns that into 20, which stops the motion on the next run.
            if (wheelView.totalScrollY <= (int) ((-wheelView.initPosition) * itemHeight)) {
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) ((-wheelView.initPosition) * itemHeight);
            } else if (wheelView.totalScrollY >= (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight)) {
                wheelView.totalScrollY = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);
                currentVelocity = -40F;
            }
        }

        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        // 继续惯性滚动
        wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
