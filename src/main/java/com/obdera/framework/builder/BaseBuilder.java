/*
 * Runs a data request as a series of steps on a background worker and hands each step's result to
 * a callback on the main thread. The constructor asks the subclass for a DataProvider and a
 * BuilderOrder. start resets the order and runs this object's run loop on a pooled executor or a
 * new thread. The loop sends one step at a time to the provider by type and waits for onResult
 * before taking the next. stop ends the loop and cancels the provider.
 */
package com.obdera.framework.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.log.Logger;
import com.obdera.framework.executor.ExecutorFactory;
import com.obdera.framework.executor.ExecutorFactory.ExecutorHandler;
import com.obdera.framework.util.ToastUtil;

/**
 * Booter启动类
 **/
public abstract class BaseBuilder<S> implements BuilderInterface<S>, Runnable {

    /*--------------------*
     *  子类必须实现的方法  *
     *--------------------*/

    public abstract DataProvider<S> createProvider();

    public abstract BuilderOrder<S> createOrder();


    /*--------------------*
     *        变量        *
     *--------------------*/

    protected BuilderStep<S> result;

    /**
     * Gate for the loop: it is set false when a step is dispatched and true again in onResult, so
     * only one step is pending at a time.
     */
    private boolean running = true;

    /**
     * volatile so that a stop called from another thread is seen at the loop's next check.
     */
    private volatile boolean stopped;

    protected Thread thread;

    protected ExecutorHandler executor;

    protected RequestType config;

    protected BuilderCallback<S> callback;

    protected Context context;

    private String tag = "BaseBuilder";

    protected int timeout;

    // 1、2: 使用线程池执行; 3: 新建线程执行
    protected int mode = 2;

    protected BuilderOrder<S> order;

    protected DataProvider<S> provider;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /*--------------------------*
     *      Builder可用的方法      *
     *-------------------------*/


    public BaseBuilder(RequestType type, BuilderCallback<S> callback) {
        // createOrder and createProvider run inside this superclass constructor, before a
        // subclass's own field initializers, so they must not rely on subclass fields.
        this.config = type;
        this.callback = callback;
        context = BaseVolleyApplication.applicationContext;
        order = createOrder();
        provider = createProvider();
    }

    public BaseBuilder(RequestType type, BuilderCallback<S> callback, int timeout) {
        this.config = type;
        this.timeout = timeout;
        this.callback = callback;
        context = BaseVolleyApplication.applicationContext;
        order = createOrder();
        provider = createProvider();
    }

    public void start() {
        if (provider == null) {
            ToastUtil.show(context, "未设置mProvider");
            return;
        }
        if (order == null) {
            ToastUtil.show(context, "未设置mBuilderOrder");
            return;
        }
        order.reset();
        running = true;
        stopped = false;
        switch (mode) {
            case 1:
                executor = ExecutorFactory.primaryExecutor();
                thread = null;
                break;

            case 2:
                thread = null;
                executor = ExecutorFactory.defaultExecutor();
                break;
            case 3:
                executor = null;
                break;
            default:
                break;
        }
        // Mode 3 clears executor, so a new thread runs the loop. A mode other than 1, 2 or 3 keeps
        // the executor from the previous start, or null on the first start.
        if (executor != null) {
            executor.execute(BaseBuilder.this);
        } else {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        // Sets stopped, so a loop already underway ends at its next poll, even if the executor
        // no longer holds it or its sleep was interrupted; a result not yet handed to the callback
        // and a network answer not yet delivered are dropped.
        stopped = true;
        running = false;
        mainHandler.removeCallbacks(deliverRunnable);
        provider.cancel();
        if (executor != null) {
            if (executor.contains(this)) {
                running = false;
                executor.remove(this);
            }
        } else if (thread != null) {
            // The interrupt wakes the thread from its sleep; run catches the exception, logs it,
            // and then sees stopped.
            thread.interrupt();
        }
    }


    /**
     * 设置执行的步骤顺序
     * @param args
     */
    public void setOrder(int... args) {
        // Null leaves the steps unchanged. start resets the cursor, so a new list applies from its
        // first step.
        if (args != null) {
            this.order.setSteps(args);
        }
    }

    /*--------------------*
    *    实现循环执行的方法   *
    *--------------------*/
    @Override
    public void run() {
        Logger.info(tag, "baseBuilder is start");
        // hasNext is checked before each pass, so the loop ends right after the last step is
        // dispatched, and that step's result still arrives through onResult. Example: with order
        // 0, 1 the first pass calls requestFromNet, the following passes only sleep until
        // onResult, then requestFromDatabase is called and the loop exits.
        while (!stopped && order.hasNext()) {
            try {
                if (running) {
                    BuilderStep<S> step = order.next();

                    if (step != null) {
                        running = false;
                        // Type 0 loads from the network, type 1 from the database with the step,
                        // and any other type, such as 2, from the cache.
                        if (step.getType() == 0) {
                            provider.requestFromNet();
                        } else if (step.getType() == 1) {
                            provider.requestFromDatabase(step);
                        } else {
                            provider.requestFromCache();
                        }

                    } else {
                        // A null entry, which addStep stores for a value outside 0 to 2, resets
                        // the cursor and stops the builder.
                        order.reset();
                        stop();
                    }
                }
                // Polls every 300 ms, so the next step starts up to about 300 ms after onResult.
                Thread.sleep(300);
            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
        }
    }


    /**
     * 获取数据后的处理
     * @param result
     */
    @Override
    public void onResult(BuilderStep<S> result) {
        // deliverRunnable reads result when the main thread runs it, not at the moment it is
        // posted.
        running = true;
        // 逻辑处理, mainHandle需要用到
        this.result = result;
        // 主线程回调
        mainHandler.post(deliverRunnable);
    }

    /**
     * 主线程执行获取数据后的回调
     */
    private Runnable deliverRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onResult(result);
            }
        }
    };

    /*---------------------------*
     * 对外提供的方法     *
     *---------------------------*/

    /**
     * 获取请求配置
     * @return
     */
    public RequestType getConfig() {
        return config;
    }
}
