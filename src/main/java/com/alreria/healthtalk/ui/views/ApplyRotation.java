package com.alreria.healthtalk.ui.views;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

/**
 * 类似唤醒翻转的一个activity
 */
public class ApplyRotation extends Activity {

    /**
     * 从某个方向进行Y轴翻转
     *
     * @param mContainer 需要做动画的控件
     * @param start    动画开始角度
     * @param end      动画结束角度
     * @param time     动画时间
     * @param dir      动画旋转方向
     * @param swapViews 动画结束后执行的操作
     */
    public void applyRotation(ViewGroup mContainer,float start, float end,int time, boolean dir,Runnable swapViews) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        // The center comes from the current size, so the container must already be laid out.
        // Otherwise both values are 0 and it turns around its top-left corner.
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next action
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f,dir);
        rotation.setDuration(time);
        // Keeps the end rotation applied after the animation stops, so the view does not snap back
        // before swapViews runs.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(mContainer,swapViews));
        mContainer.startAnimation(rotation);
    }


    /**
     * This class listens for the end of the animation.
     * It then posts the given action to the container.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        private final ViewGroup mContainer;

        private final Runnable swapViews;

        private DisplayNextView(ViewGroup container,Runnable swapViews) {
            mContainer = container;
            this.swapViews = swapViews;
        }

        public void onAnimationStart(Animation animation) {
       }

        public void onAnimationEnd(Animation animation) {
            // Posting runs swapViews on the container's thread after this callback returns, rather
            // than inside the animation's end handling.
            mContainer.post(swapViews);
        }

        public void onAnimationRepeat(Animation animation) {
       }
    }
}
