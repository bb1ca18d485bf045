/*
 * Shows a percentage as a row of tree icons, one per started tenth, with a sun image sliding along
 * the row and a label counting up to the value. setProgress clears the earlier state and works out
 * totalSteps. Trees are then added one by one by a Handler: message 90 adds a tree every
 * two-thirds of a step and reschedules itself. Message 40 starts the sun and counter animations
 * after one step. A whole tenth uses one drawable, and a part-filled last tenth uses a
 * bottom-aligned one (tag 60). The animations measure the first tree in a global-layout callback,
 * so they run only after a layout pass.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.holder.BaseHolder;
import com.obdera.framework.util.DensityUtil;

public class TreeProgressLayout extends BaseHolder<String, Object>
{

    /**
     * Milliseconds per tree step; static, so shared by every instance.
     */
    private static int stepDuration = 500;

    /**
     * currentPercent starts at -1 so the first call to setProgress, even with 0, is not skipped as
     * a repeat.
     */
    int currentStep = 0, totalSteps = 0, currentPercent = -1;

    LinearLayout treeContainer;
    ImageView sunView;
    TextView percentView;
    LayoutParams sunParams;
    Context context;

    /**
     * Message codes: 40 starts the animations, 60 adds a part-filled tree, and 90 adds a tree and
     * keeps going. arg1 carries the target percent.
     */
    Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            int what = msg.what;
            switch (what)
            {
                case 40:
                    startAnimation(msg.arg1);
                    break;
                case 60:
                    addTreeIcon(60);
                    break;
                case 90:
                    int percent = msg.arg1;
                    // 如果当前步骤还没到最后一步，继续添加树
                    if (currentStep < totalSteps - 1)
                    {
                        currentStep += 1;
                        addTreeIcon(90);
                        // With integer math, 2*500/3 gives 333ms between trees.
                        sendDelayedMessage(what, percent, 2 * stepDuration / 3);
                        return;
                    }
                    // 走到最后一步，根据百分比是否为整十选择树的样式
                    else if (currentStep + 1 == totalSteps)
                    {
                        currentStep += 1;

                        // For 40% the last tree is whole (tag 90); for 35% it is part-filled (tag
                        // 60).
                        int viewTag = percent % 10 != 0 ? 60 : 90;
                        addTreeIcon(viewTag);
                    }

                    break;
            }
        }
    };

    ValueAnimator.AnimatorUpdateListener marginListener =
            new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // Each frame writes the animated value into the sun's left margin and
                    // reapplies the params, so the sun is laid out again at the new x.
                    sunParams.leftMargin = (Integer) animation.getAnimatedValue();
                    sunView.setLayoutParams(sunParams);
                }
            };

    ValueAnimator.AnimatorUpdateListener percentListener =
            new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int curValue = (Integer) animation.getAnimatedValue();

                    percentView.setText(curValue + "%");

                }
            };

    public TreeProgressLayout(Context context)
    {
        super(View.inflate(context, R.layout.tree_layout, null));
        // 从view中找到各处引用
        treeContainer = (LinearLayout) rootView.findViewById(R.id.tree_container);
        sunView = (ImageView) rootView.findViewById(R.id.sun);
        percentView = (TextView) rootView.findViewById(R.id.tv_percent);
        // The cast requires the sun's parent in tree_layout to be a LinearLayout.
        sunParams = (LayoutParams) sunView.getLayoutParams();

        reset();

        // Kept for building tree ImageViews in addTreeIcon.
        this.context = context;
    }

    /**
     * 开始动画，分为太阳移动和百分比增加的动画，这两个动画同步进行
     */
    private void startAnimation(final int targetPercent)
    {
        // Waits for a layout pass so the measured widths read below are real; the listener removes
        // itself so the animations start only once.
        sunView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                View firstTreeView = treeContainer.getChildAt(0);
                LayoutParams firstParams =
                        (android.widget.LinearLayout.LayoutParams) firstTreeView
                                .getLayoutParams();
                int leftMargin = firstParams.leftMargin;
                int rightMargin = firstParams.rightMargin;
                int width = firstTreeView.getMeasuredWidth();
                int sunWidth = sunView.getMeasuredWidth();

                // One tree slot is leftMargin + width + rightMargin. The sun moves across
                // totalSteps-1 slots, then to the last tree's centre, less half its own width, so
                // the two centres line up. Example: margins 10, width 40, sun 30 and 4 steps give
                // 60*3 + 10 + 20 - 15 = 195px; this assumes every tree is as wide as the first.
                int movingDistance =
                        (leftMargin + rightMargin + width) * (totalSteps - 1) + leftMargin
                                + width / 2 - sunWidth / 2;
                sunView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ValueAnimator marginAnimator = ValueAnimator.ofInt(0, movingDistance);
                marginAnimator.addUpdateListener(marginListener);
                // Both animators share a duration so the sun and the counter finish together; 4
                // steps last 2000ms.
                marginAnimator.setDuration(totalSteps * stepDuration);
                marginAnimator.start();

                ValueAnimator percentAnimator = ValueAnimator.ofInt(0, targetPercent);
                percentAnimator.addUpdateListener(percentListener);
                percentAnimator.setDuration(totalSteps * stepDuration);
                percentAnimator.start();
            }
        });

    }

    private void reset()
    {
        // Dropping pending messages stops trees from an earlier setProgress call from landing in
        // the new row. totalSteps is left alone, since setProgress sets it again.
        progressHandler.removeCallbacksAndMessages(null);
        treeContainer.removeAllViews();
        percentView.setText("0%");
        currentStep = 0;
        sunParams.leftMargin = 0;
    }

    public void setProgress(int percent)
    {
        int targetPercent = percent;
        // Asking again for the current percent does nothing, so an ongoing animation is not
        // restarted.
        if (currentPercent == targetPercent)
        {
            return;
        }
        currentPercent = targetPercent;
        reset();
        // From 0 to 10 a single tree is added at once with no handler delay. A negative percent
        // matches neither branch, leaving the cleared row and "0%".
        if (targetPercent >= 0 && targetPercent <= 10)
        {
            totalSteps = 1;

            // 0 to 9 use the part-filled tree (tag 60); only 10 uses the whole tree (tag 90).
            int viewTag = targetPercent == 0 || targetPercent % 10 != 0 ? 60 : 90;
            addTreeIcon(viewTag);

            startAnimation(targetPercent);
            if (targetPercent == 0)
            {
                View zeroPercentTree = treeContainer.getChildAt(0);
                // INVISIBLE rather than GONE keeps the tree measured, so startAnimation can still
                // read child 0's width and margins.
                zeroPercentTree.setVisibility(View.INVISIBLE);
            }
        }
        else if (targetPercent > 10)
        {
            if (targetPercent >= 100)
            {
                // Values above 100 are clamped, giving at most 10 trees.
                targetPercent = 100;
            }
            if (targetPercent == 100)
            {
                totalSteps = 10;
            }
            else
            {
                // This rounds percent/10 up: 35 gives 4 and 40 gives 4.
                totalSteps =
                        targetPercent % 10 == 0 ? targetPercent / 10
                                : targetPercent / 10 + 1;
            }

            // The first tree arrives at 333ms, before the animations are queued at 500ms, so child
            // 0 exists when startAnimation measures it.
            sendDelayedMessage(90, targetPercent, 2 * stepDuration / 3);
            sendDelayedMessage(40, targetPercent, stepDuration);
        }
        treeContainer.invalidate();
    }

    private void sendDelayedMessage(int what, int percent, long delay)
    {
        // The percent is passed as both arg1 and arg2; the handler reads only arg1.
        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(what, percent,
                percent), delay);
    }

    private void addTreeIcon(int viewTag)
    {

        // WRAP_CONTENT with weight 1 lets every tree take an equal share of the spare width.
        LayoutParams treeParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        1.0f);
        ImageView treeIcon = new ImageView(context);
        if (viewTag == 60)
        {
            treeParams.gravity = Gravity.BOTTOM;
            treeIcon.setBackgroundResource(R.drawable.my_data_percentage2_tree);
        }
        else
        {
            treeIcon.setBackgroundResource(R.drawable.my_data_percentage1_tree);
        }
        // These 5dp margins are what startAnimation reads back from the first tree to place the
        // sun.
        treeParams.rightMargin = DensityUtil.dpToPx(5);
        treeParams.leftMargin = DensityUtil.dpToPx(5);

        treeIcon.setLayoutParams(treeParams);
        treeContainer.addView(treeIcon);

    }
}
