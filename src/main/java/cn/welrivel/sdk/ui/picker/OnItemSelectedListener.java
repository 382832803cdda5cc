/*
 * Callback receiving the int index of a newly selected item.
 */
package cn.welrivel.sdk.ui.picker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
