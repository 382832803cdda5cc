/*
 * Typed item source: lookup by index, item count and reverse lookup.
 */
package cn.welrivel.sdk.ui.picker;

public interface WheelAdapter<T> {

     T getItem(int index);

    int getItemsCount();

    int indexOf(T o);
}
