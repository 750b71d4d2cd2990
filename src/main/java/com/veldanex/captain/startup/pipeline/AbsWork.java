/*
 * Chains steps into a pipeline: startWork posts the step to its own Handler, run calls execute
 * there with the params the previous step handed over, and a true result starts the next step.
 */
package com.veldanex.captain.startup.pipeline;

import android.os.Handler;

/**
 * Work执行器
 */

abstract class AbsWork implements Work, Runnable {
    //执行当前环节所在的Handler
    protected Handler operator;

    //输入参数值
    private Object[] params;
    private Work next;

    AbsWork(Handler operator) {
        this.operator = operator;
    }

    @Override
    public void setParams(Object... params) {
        this.params = params;
    }

    @Override
    public void setNext(Work work) {
        this.next = work;
    }

    @Override
    public void startWork() {
        operator.post(this);
    }

    @Override
    public void run() {
        // A false result stops the chain here. A true result calls doNext() with no arguments, so
        // the next step receives an empty params array.
        boolean result = execute(params);
        if (result) {
            //当前环节执行完毕后，开启下一流程
            doNext();
        }
    }

    abstract boolean execute(Object[] params);

    void doNext(final Object... result) {
        // The last step has no successor, so the chain ends quietly.
        if (next != null) {
            next.setParams(result);
            next.startWork();
        }
    }
}
