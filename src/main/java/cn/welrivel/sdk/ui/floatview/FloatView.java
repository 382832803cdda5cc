/*
 * Builds the expanded panel of the floating ball from the SDK's startup result: it inflates a
 * layout, hides its close button, wires the hide button, optionally shows an ad image, and lays
 * out up to eight menu items in two rows of four. Each item loads a pair of icons from a saved
 * file or the network. A click is routed by the item id: "1", "2", "3" and "4" open the account
 * screen on a given tab, and any other id opens a web page. The red dots on items "1" and "4" are
 * kept in sync across the fields, the preferences "tweet_show" and "package_show", `displayRedDot`
 * and the click handlers; the ball's own dot is hidden only once neither of them shows. Clicks are
 * counted in integer preferences.
 */
package cn.welrivel.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.entry.FloatAd;
import cn.welrivel.sdk.entry.FloatMenu;
import cn.welrivel.sdk.util.BitmapCache;
import cn.welrivel.sdk.util.DimensionUtil;
import cn.welrivel.sdk.util.FileUtil;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.SpUtils;
import cn.welrivel.sdk.util.Utils;

import java.io.File;
import java.util.List;

public class FloatView {

    private Context mContext;
    /**
     * Root of the inflated panel; it is public so the owner can attach it to a window, and every
     * lookup in this class searches under it.
     */
    public View contentView;

    private LinearLayout containerLayout; // 根据浮点菜单的实际数量，排练浮点item显示
    private boolean tweetDotShowed; // 发推item上的小红点是否显示
    private boolean packageDotShowed; // 礼包item上的小红点是否显示
    /**
     * These stay null unless the menu contains an item with id "1" (or "4" for the package dot),
     * so every later use has to check for null or run only inside that item's handler.
     */
    private ImageView tweetDot;
    private ImageView packageDot;

    public FloatView(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(
                ResIdManger.getResId(context, "layout", "welrivel_float_view"), null);
        initView();
    }

    /**
     * Sets up the fixed controls first so the hide button works even when no startup data is
     * present, then fills the ad and the menu.
     */
    private void initView() {
        View closeImg = contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_close"));
        closeImg.setVisibility(View.GONE);
        View hideImg = contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_hide"));
        hideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyingBall.getInstance().displaySmall();
            }
        });
        // If startup data has not arrived, the panel shows no ad and no menu items, and both dot
        // views stay null.
        if (WelrivelService.initResult == null) {
            return;
        }
        final FloatAd floatAd = WelrivelService.initResult.getFloatAd();
        if (floatAd != null) {
            ImageView imgAd = (ImageView) contentView.findViewById(
                    ResIdManger.getResId(mContext, "id", "welrivel_float_view_ad"));
            imgAd.setVisibility(View.VISIBLE);
            // The ad's icon uses slot 0 of the saved icon files, while menu items use their
            // 1-based positions, so the two never share a file.
            File iconFile = FileUtil.getIconSavedFile(0, floatAd.getMenuAdImageUrl());
            Bitmap bitmap = Utils.decodeBitmapFromSDCard(mContext, iconFile);
            // A saved bitmap is shown at once; otherwise the image view is handed to the network
            // loader, and any exception from that call is only printed, which leaves the view
            // without an image.
            if (bitmap != null) {
                imgAd.setImageDrawable(BitmapCache.getDrawable(mContext, bitmap));
            } else {
                try {
                    ApiClient.getInstance(mContext).getNetBitmap(floatAd.getMenuAdImageUrl(), imgAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 点击广告
            imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录日志
                    int logCount = SpUtils.getIntValue(mContext, "log_9_0");
                    logCount++;
                    SpUtils.setIntValue(mContext, "log_9_0", logCount);

                    // 渐渐隐藏浮窗球
                    FlyingBall.getInstance().displaySmall();
                    Intent intent = new Intent(mContext, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", floatAd.getMenuAdUrl());
                    // A new-task flag is needed because the context passed in is not required to
                    // be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        initContainerView();
    }

    /**
     * Returns early, leaving `containerLayout` null, when there is no startup data or the menu
     * list is empty.
     */
    private void initContainerView() {
        if (WelrivelService.initResult == null) {
            return;
        }
        List<FloatMenu> menuList = WelrivelService.initResult.getFloatMenus();
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        containerLayout = (LinearLayout) contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_container"));

        LinearLayout lineView1 = new LinearLayout(mContext);
        // The first row takes at most four items. For a list of 6: size = 4, items 1 to 4 go in
        // row 1, and items 5 and 6 go in row 2 below.
        int size = menuList.size() > 4 ? 4 : menuList.size();
        for (int i = 1; i <= size; i++) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(
                    contentView.getContext()).inflate(ResIdManger.getResId(mContext,
                    "layout", "welrivel_float_view_item"), null);
            // Every item except the last slot in the row gets a 21dp right margin, so no gap is
            // left after the fourth item.
            if (i != 4) { // 每行排列4个item
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DimensionUtil.dip2px(mContext, 21);
                itemView.setLayoutParams(lp);
            }
            addLineView(menuList, lineView1, i, itemView);
        }
        containerLayout.addView(lineView1);
        // With four items or fewer, the single row gets a 10dp bottom margin and the method ends;
        // no second row is created.
        if (menuList.size() <= 4) { // 若菜单项目小于或等于4个，只需一行就能展示完
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DimensionUtil.dip2px(mContext, 10);
            lineView1.setLayoutParams(lp);
            return;
        }

        // The second row holds items 5 to 8; any items past the eighth are never shown.
        int size2 = menuList.size() > 8 ? 8 : menuList.size();
        LinearLayout lineView2 = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimensionUtil.dip2px(mContext, 10);
        layoutParams.bottomMargin = DimensionUtil.dip2px(mContext, 10);
        lineView2.setLayoutParams(layoutParams);
        for (int i = 5; i <= size2; i++) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(
                    contentView.getContext()).inflate(ResIdManger.getResId(mContext,
                    "layout", "welrivel_float_view_item"), null);
            if (i != 8) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DimensionUtil.dip2px(mContext, 21);
                itemView.setLayoutParams(lp);
            }
            addLineView(menuList, lineView2, i, itemView);
        }
        containerLayout.addView(lineView2);
    }

    /**
     * `index` is the 1-based position in the menu list; it selects the entry, names the icon file
     * slot and forms the click-log keys.
     */
    private void addLineView(List<FloatMenu> menuList, LinearLayout lineView, final int index,
                             LinearLayout itemView) {
        LinearLayout rootLayout = (LinearLayout) itemView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_item_layout"));
        ImageView iconImg = (ImageView) itemView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_item_img"));
        TextView titleTv = (TextView) itemView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_float_view_item_title"));
        final FloatMenu floatMenu = menuList.get(index - 1);
        final String itemId = floatMenu.getId();
        // Only items "1" and "4" carry a dot; its initial visibility comes from the saved
        // preference, so a dot survives a rebuild of the panel.
        if ("1".equals(itemId)) {
            tweetDot = (ImageView) itemView.findViewById(ResIdManger.getResId(mContext,
                    "id", "welrivel_float_view_item_dot"));
            if (SpUtils.getBooleanValue(mContext, "tweet_show")) {// 内存中有数据为的有发推小红点
                tweetDot.setVisibility(View.VISIBLE);
                tweetDotShowed = true;
            }
        } else if ("4".equals(itemId)) {
            packageDot = (ImageView) itemView.findViewById(ResIdManger.getResId(mContext,
                    "id", "welrivel_float_view_item_dot"));
            if (SpUtils.getBooleanValue(mContext, "package_show")) {// 内存中有数据为的有礼包小红点
                packageDot.setVisibility(View.VISIBLE);
                packageDotShowed = true;
            }
        }
        File iconFile = FileUtil.getIconSavedFile(index, floatMenu.getIcon());
        File iconFile2 = FileUtil.getIconSavedFile(index, floatMenu.getIcon2());
        Bitmap iconBitmap = Utils.decodeBitmapFromSDCard(mContext, iconFile);
        Bitmap iconBitmap2 = Utils.decodeBitmapFromSDCard(mContext, iconFile2);
        // The saved icons are used only when both decode; otherwise both URLs are fetched and the
        // network loader sets the view, so the two icons always come from the same source.
        if (iconBitmap != null && iconBitmap2 != null) {
            iconImg.setImageDrawable(Utils.getStateListDrawable(mContext, iconBitmap, iconBitmap2));
        } else {
            ApiClient.getInstance(mContext).getNetBitmap(floatMenu.getIcon(), floatMenu.getIcon2(), iconImg);
        }
        titleTv.setText(floatMenu.getName());
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyingBall.getInstance().displaySmall();
                // Ids "1" through "4" cast the context to Activity, so this panel must be built
                // with an Activity for those items to open.
                if ("1".equals(itemId)) {
                    /**
                     * 发推特类型
                     */
                    // 记录“是否有小红点” 0:无小红点，1：有小红点
                    int logCountVisited = SpUtils.getIntValue(mContext,
                            "log_" + index + "_" + (tweetDotShowed ? 1 : 0));
                    SpUtils.setIntValue(mContext, "log_" + index
                            + (tweetDotShowed ? "_1" : "_0"), ++logCountVisited);

                    // Clearing the dot is also saved, so it stays off after a restart until
                    // `displayRedDot` turns it on again.
                    if (tweetDotShowed) { // 有小红点
                        tweetDotShowed = false;
                        tweetDot.setVisibility(View.INVISIBLE);
                        SpUtils.setBooleanValue(mContext, "tweet_show", false);
                        if (!packageDotShowed) { // 礼包小红点也没显示，则球上的小红点消失
                            FlyingBall.getInstance().hideRedDot();
                        }
                    }
                    // 启动账号中心，并跳转到推特
                    AccountActivity.startAccountActivity((Activity) mContext,
                            0);
                    // Returning here skips the shared "_0" counter below, because this branch has
                    // already logged the click under its own dot-state key.
                    return;
                } else if ("2".equals(itemId)) {
                    /**
                     * 签到类型
                     */
                    // 启动账号中心，并跳转到签到
                    AccountActivity.startAccountActivity((Activity) mContext,
                            3);
                } else if ("3".equals(itemId)) {
                    /**
                     * 绑定类型
                     */
                    // 启动账号中心，并跳转到绑定
                    AccountActivity.startAccountActivity((Activity) mContext,
                            2);
                } else if ("4".equals(itemId)) {
                    /**
                     * 礼包类型
                     */
                    // 记录“是否有小红点” 0:无小红点，1：有小红点
                    int logCountVisited = SpUtils.getIntValue(mContext,
                            "log_" + index + "_" + (packageDotShowed ? 1 : 0));
                    SpUtils.setIntValue(mContext, "log_" + index
                            + (packageDotShowed ? "_1" : "_0"), ++logCountVisited);

                    if (packageDotShowed) { // 有小红点
                        packageDotShowed = false;
                        packageDot.setVisibility(View.INVISIBLE);
                        SpUtils.setBooleanValue(mContext, "package_show", false);
                        if (!tweetDotShowed) {// 推特小红点也没显示，则球上的小红点消失
                            FlyingBall.getInstance().hideRedDot();
                        }
                    }

                    // 启动账号中心，并跳转到礼包
                    AccountActivity.startAccountActivity((Activity) mContext,
                            1);
                    // As with the tweet item, this return avoids counting the click a second time.
                    return;
                } else {
                    /**
                     * 网页类型
                     */
                    FlyingBall.getInstance().displaySmall();
                    Intent intent = new Intent(mContext, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", floatMenu.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

                // Reached only by the "2", "3" and web-page branches, which count each click under
                // "log_<index>_0".
                int logCountVisited = SpUtils.getIntValue(mContext, "log_" + index + "_0");
                SpUtils.setIntValue(mContext, "log_" + index + "_0", ++logCountVisited);
            }
        });
        lineView.addView(itemView);
    }

    /**
     * Only turns dots on, never off; a dot is shown only if its item exists, and in that case its
     * field and saved preference are set to true as well.
     */
    public void displayRedDot(boolean showTweetRedDot, boolean showPackageRedDot) {
        Logger.d("display red dot , showTweetDot:" + showTweetRedDot + ",showPackageDot:" + showPackageRedDot);
        if (showTweetRedDot && tweetDot != null) {
            tweetDotShowed = true;
            tweetDot.setVisibility(View.VISIBLE);
            SpUtils.setBooleanValue(mContext, "tweet_show", true);
        }
        if (showPackageRedDot && packageDot != null) {
            packageDotShowed = true;
            packageDot.setVisibility(View.VISIBLE);
            SpUtils.setBooleanValue(mContext, "package_show", true);
        }
    }
}
