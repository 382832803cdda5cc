/*
 * Callback invoked with an untyped object when a dismissal is reported.
 */
package cn.welrivel.sdk.ui.picker;

public interface OnDismissListener {

    void onDismiss(Object o);

}
