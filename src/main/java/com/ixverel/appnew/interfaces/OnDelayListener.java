/*
 * Single-method callback interface whose doSomething takes no arguments and returns nothing.
 */
package com.ixverel.appnew.interfaces;

public interface OnDelayListener {

    void doSomething();

}
