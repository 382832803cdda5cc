/*
 * Inflates an options layout into the base picker's container and wires two WheelViews to a submit
 * button and a cancel button. setPicker fills the first wheel, and the second from the first
 * sub-list. With linkage on, a selection on the first wheel, or a call to setSelectOptions, swaps
 * in the matching sub-list of options2Items. Either button dismisses the picker; submit first
 * reports the two wheel indexes to the listener, with 0 as the third.
 */
package cn.welrivel.sdk.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Two linked wheels (e.g. province and city): with linkage, the second wheel shows the sub-list of
 * the item chosen on the first. Items show getPickerViewText() when they have it, else toString().
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private WheelView wvOption1;
    private WheelView wvOption2;
    private TextView tvTitle;
    private View btnSubmit;
    /**
     * Sub-list i feeds the second wheel when item i is chosen on the first; null or empty hides
     * the second wheel.
     */
    private ArrayList<ArrayList<T>> options2Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getId("layout", "welrivel_picker_options"), contentContainer);
        wvOption1 = (WheelView) contentContainer.findViewById(getId("id", "welrivel_picker_options1"));
        wvOption2 = (WheelView) contentContainer.findViewById(getId("id", "welrivel_picker_options2"));
        tvTitle = (TextView) contentContainer.findViewById(getId("id", "welrivel_picker_title"));
        btnSubmit = contentContainer.findViewById(getId("id", "welrivel_picker_submit"));
        btnSubmit.setOnClickListener(this);
        contentContainer.findViewById(getId("id", "welrivel_picker_cancel")).setOnClickListener(this);
        wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Replacing the adapter also moves the second wheel back to its first item,
                // because WheelView.setAdapter calls setCurrentItem(0).
                if (linkage && options2Items != null) {
                    wvOption2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(index)));
                }
            }
        });
    }

    /**
     * Looks a resource up by name in the app's own package.
     */
    private int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options2Items = options2Items;
        this.linkage = linkage;
        wvOption1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
        // A null or empty second level hides the second wheel instead of filling it.
        if (options2Items != null && !options2Items.isEmpty()) {
            wvOption2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(0)));
            wvOption2.setVisibility(View.VISIBLE);
        } else {
            wvOption2.setVisibility(View.GONE);
        }
    }

    /**
     * There is no third wheel, so cyclic3 is not used.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        // Order matters: the sub-list must be installed before option2 is applied, because
        // setAdapter resets the wheel to item 0. An option1 outside options2Items keeps the
        // current second list.
        if (linkage && options2Items != null && option1 < options2Items.size()) {
            wvOption2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(option1)));
        }
        wvOption2.setCurrentItem(option2);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && optionsSelectListener != null) {
            // Reports indexes rather than items, so the caller looks the values up in its own
            // lists.
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), 0);
        }
        dismiss();
    }
}
