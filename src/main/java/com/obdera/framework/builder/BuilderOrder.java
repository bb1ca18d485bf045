/*
 * Holds a list of steps and a cursor. next hands out the step at the cursor and advances it,
 * hasNext tells whether a step is left, and reset rewinds to the start. Steps of type 0, 1 or 2
 * come from the varargs constructor, setSteps or addSteps.
 */
package com.obdera.framework.builder;

import java.util.ArrayList;
import java.util.List;

/**
 * Booter顺序list, 用于add步骤
 **/
public class BuilderOrder<S> {

    // 步骤集合
    private List<BuilderStep<S>> steps;
    // 游标
    private int cursor = 0;

    /**
     * 实例化一个步骤集合, 需要手动添加步骤
     */
    public BuilderOrder() {
        steps = new ArrayList<BuilderStep<S>>();
    }

    /**
     * 实例化一个步骤集合, 参数为空或不合法时使用默认步骤 0、1
     * @param args 步骤集合
     */
    public BuilderOrder(int... args) {
        this();
        // Null, or any value outside 0 to 2, replaces the whole list with steps 0 then 1. For (0,
        // 5), the 0 is added, 5 sets fixOrder, and the list becomes 0, 1. An empty array keeps the
        // list empty, so hasNext is false at once.
        boolean fixOrder = args == null;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] < 0 || args[i] > 2) { // 判断参数是否合法
                    fixOrder = true;
                    break;
                } else {
                    steps.add(new BuilderStep<S>(args[i]));
                }
            }
        }

        if (fixOrder) {
            steps.clear();
            steps.add(new BuilderStep<S>(0));
            steps.add(new BuilderStep<S>(1));
        }
    }

    /**
     * 添加步骤
     * @param args 步骤
     */
    public void addSteps(int... args) {
        for (int i = 0; i < args.length; i++) {
            addStep(args[i]);
        }
    }

    /**
     * 添加一个步骤
     * @param arg 步骤类型
     */
    public void addStep(int arg) {
        BuilderStep<S> step = null;
        switch (arg) {
            case 0:
                step = new BuilderStep<S>(0);
                break;

            case 1:
                step = new BuilderStep<S>(1);
                break;

            case 2:
                step = new BuilderStep<S>(2);
                break;

            default:
                // An out-of-range value leaves step null; it is stored if no null is in the list
                // yet.
                step = null;
                break;
        }

        if (steps == null) {
            return;
        }

        // contains relies on equals, which BuilderStep does not override, so repeated types are
        // each added.
        if (!steps.contains(step)) {
            steps.add(step);
        }
    }

    /**
     * 设置步骤集合
     * @param args 步骤集合
     */
    public void setSteps(int... args) {
        if(steps != null){
            steps.clear();
        }
        addSteps(args);
    }

    /**
     * 重置游标
     */
    public void reset() {
        cursor = 0;
    }

    /**
     * 返回下一个步骤
     * @return 步骤
     */
    public BuilderStep<S> next() {
        if (steps != null && steps.size() > 0 && cursor < steps.size()) {
            BuilderStep<S> step = steps.get(cursor);
            cursor++;
            return step;
        }
        // Past the end, a new network step is returned rather than null.
        return new BuilderStep<S>(0);
    }

    /**
     * 判断是否还存在下一步
     * @return 真or假
     */
    public boolean hasNext() {
        if (steps != null && steps.size() > 0 && cursor < steps.size()) {
            return true;
        }
        return false;
    }
}
