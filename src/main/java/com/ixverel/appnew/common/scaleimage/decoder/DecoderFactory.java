/*
 * Creates instances of T on demand; make may throw IllegalAccessException or
 * InstantiationException, so implementations can instantiate reflectively.
 */
package com.ixverel.appnew.common.scaleimage.decoder;

public interface DecoderFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;

}
