/*
 * Single callback fired when the live popup should close.
 */
package com.mivinor.pmt.widget;

public interface PopupCloseListener {
    void onClose();
}
