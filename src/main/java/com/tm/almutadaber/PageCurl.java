/*
 * An interface with a single method that takes a float curl amount.
 */
package com.tm.almutadaber;

interface PageCurl {
    public void setCurlFactor(float amount);
}
