/*
 * Drives one fling of a WheelView. Each run moves the wheel's totalScrollY by the distance covered
 * in 10 ms at the current speed, slows the speed by 20 and posts MSG_INVALIDATE through the
 * wheel's handler. Once the speed is within 20 of zero, it calls cancelFuture and posts MSG_SETTLE
 * instead.
 */
package cn.welrivel.sdk.ui.picker;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView wheelView;
    float speed;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet derived speed from velocityY.
        this.speed = Integer.MAX_VALUE ;
    }

    @Override
    public final void run() {

        if (this.speed == Integer.MAX_VALUE ) {
            // Clamps the fling: velocityY -3500 gives speed -2000, while 800 stays 800.
            if (Math.abs(this.velocityY) > 2000F) {
                if (this.velocityY > 0.0F) {
                    this.speed = 2000F;
                } else {
                    this.speed = -2000F;
                }
            } else {
                this.speed = this.velocityY;
            }
        }

        if (Math.abs(this.speed) >= 0.0F && Math.abs(this.speed) <= 20.0F) {
            this.wheelView.cancelFuture();
            this.wheelView.handler.sendEmptyMessage(WheelView.MSG_SETTLE);
            return;
        }
        int dy = (int) ((this.speed * 10F) / 1000F);

        this.wheelView.totalScrollY = this.wheelView.totalScrollY - dy;
        if (!this.wheelView.isLoop) {

            float itemHeight = this.wheelView.itemHeight;
            float top = (-this.wheelView.initPosition) * itemHeight;
            float bottom = (this.wheelView.getItemsCount() - 1 - this.wheelView.initPosition) * itemHeight;

            // Near an end, the bound becomes the position before this step, so the clamp below
            // undoes the step. Speed 40 minus 20 leaves 20, so the next run settles.
            if (this.wheelView.totalScrollY - itemHeight * 0.3 < top) {
                top = this.wheelView.totalScrollY + dy;
            } else if (this.wheelView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = this.wheelView.totalScrollY + dy;
            }

            if (this.wheelView.totalScrollY <= top) {
                this.speed = 40F;
                this.wheelView.totalScrollY = (int) top;
            } else if (this.wheelView.totalScrollY >= bottom) {
                this.wheelView.totalScrollY = (int) bottom;
                this.speed = -40F;
            }
        }
        if (this.speed < 0.0F) {
            this.speed = this.speed + 20F;
        } else {
            this.speed = this.speed - 20F;
        }
        this.wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
