/*
 * Data-binding id constants; _all, which is 0, stands for every property.
 */
package com.evvalio.pifu.god;

public class BR {
    public static final int _all = 0;
}
