/*
 * A callback with no arguments; ThisUtils.setShow calls it after saving.
 */
package com.evvalio.pifu.god.view;

public interface AnyCallback {
    void onBack();
}
