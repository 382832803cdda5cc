package cn.welrivel.sdk.ui.picker;

import android.content.Context;
import android.view.Gravity;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @return the animation resource ID
     */
    public static int getAnimationResource(Context context, int gravity, boolean isInAnimation) {
        switch (gravity) {
        case Gravity.BOTTOM:
            return isInAnimation ? context.getResources().getIdentifier("welrivel_area_slide_in_bottom", "anim", context.getPackageName())
                    : context.getResources().getIdentifier("welrivel_area_slide_out_bottom", "anim", context.getPackageName());

        default:
            return INVALID;
        }
    }
}
