package cn.welrivel.sdk.ui.picker;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView loopView;
    float speed;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        this.loopView = loopview;
        this.velocityY = velocityY;
        this.speed = Integer.MAX_VALUE ;
    }

    @Override
    public final void run() {

        if (this.speed == Integer.MAX_VALUE ) {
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
            this.loopView.cancelFuture();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int i = (int) ((this.speed * 10F) / 1000F);

        this.loopView.totalScrollY = this.loopView.totalScrollY - i;
        if (!this.loopView.isLoop) {

            float itemHeight = this.loopView.itemHeight;
            float top = (-this.loopView.initPosition) * itemHeight;
            float bottom = (this.loopView.getItemsCount() - 1 - this.loopView.initPosition) * itemHeight;

            if (this.loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = this.loopView.totalScrollY + i;
            } else if (this.loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = this.loopView.totalScrollY + i;
            }

            if (this.loopView.totalScrollY <= top) {
                this.speed = 40F;
                this.loopView.totalScrollY = (int) top;
            } else if (this.loopView.totalScrollY >= bottom) {
                this.loopView.totalScrollY = (int) bottom;
                this.speed = -40F;
            }
        }
        if (this.speed < 0.0F) {
            this.speed = this.speed + 20F;
        } else {
            this.speed = this.speed - 20F;
        }
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
