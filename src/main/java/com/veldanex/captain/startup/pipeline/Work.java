/*
 * Contract for one pipeline step: take params, link a successor, start.
 */
package com.veldanex.captain.startup.pipeline;

public interface Work {
    void setParams(Object... params);
    void setNext(Work work);
    void startWork();
}
