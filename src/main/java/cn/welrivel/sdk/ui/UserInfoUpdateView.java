/*
 * A form view for editing gender, job, birthday and area, prefilled from the static
 * AccountActivity.user. init inflates the layout, shows the stored values and builds the gender
 * spinner. It then starts two background loads: GetZone fills the shared province and city lists
 * and, through handler, feeds them to the area picker, while GetJobs replaces the job spinner's
 * items. Spinner and picker selections write into string fields, which SaveUserInfo sends through
 * ApiClientAccount.updateInfo. The update button checks gender and job, turns the gender label
 * into "1" or "0", and uses isSending to block repeat submits until the response arrives.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.ui.picker.OptionsPickerView;
import cn.welrivel.sdk.ui.picker.TimePickerView;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {

    private Button updateView;

    private LinearLayout areaView;

    private LinearLayout birthdayView;

    private TextView tvBirthday, tvZone;

    private Spinner genderSpinner;

    private Spinner jobSpinner;

    private TextView tvGender;

    /**
     * Replaced on every initJobData call: first with the single stored job, later with the full
     * list from GetJobs.
     */
    ArrayAdapter<String> adapterJob;

    int color = 0;

    /**
     * Province and city picker. It cannot open until handler has loaded it with the zone lists.
     */
    public OptionsPickerView pvOptions;

    /**
     * Static and shared by every instance. The lists are index-aligned: cities.get(i) holds the
     * cities of provinces.get(i).
     */
    static ArrayList<Zone> provinces = new ArrayList<Zone>();

    static ArrayList<ArrayList<Zone>> cities = new ArrayList<ArrayList<Zone>>();

    /**
     * Labels shown by the gender spinner; the selected label is copied into gender.
     */
    private String[] genderItems = null;

    private String[] jobItems = null;

    /**
     * gender holds either the stored code "0" or "1", or a spinner label, until onClick turns it
     * back into a code. All five strings are sent as they stand by SaveUserInfo.
     */
    String gender = null, job = null, birthday = null;

    private String province = null, city = null;

    public TimePickerView pvTime;

    private android.app.DatePickerDialog datePickerDialog;

    /**
     * isSending blocks duplicate submits until SaveUserInfo finishes. isAreaLoaded keeps the area
     * picker closed until the zone lists are set.
     */
    private boolean isSending, isAreaLoaded;

    public UserInfoUpdateView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Copies each non-null profile field. Fields that are missing stay null, so the matching
     * widget keeps its layout default.
     */
    private void initUserInfo() {

        if (AccountActivity.user != null) {

            if (AccountActivity.user.gender != null)
                gender = AccountActivity.user.gender;

            if (AccountActivity.user.job != null)
                job = AccountActivity.user.job;

            if (AccountActivity.user.birthday != null)
                birthday = AccountActivity.user.birthday;

            if (AccountActivity.user.province != null)
                province = AccountActivity.user.province;

            if (AccountActivity.user.city != null)
                city = AccountActivity.user.city;
        }
    }

    private void init(Context context) {
        // Must run first: the text views, gender items and job items built below all read the
        // values copied here.
        initUserInfo();
        // Inflating with this as the root attaches the layout to this view, so findViewById below
        // searches it.
        LayoutInflater.from(getContext()).inflate(
                getResources().getIdentifier("welrivel_userinfo_update", "layout",
                        getContext().getPackageName()), this);
        updateView = (Button) findViewById(getResources().getIdentifier("welrivel_update", "id",
                getContext().getPackageName()));
        areaView = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_area", "id",
                getContext().getPackageName()));
        birthdayView = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_birthday",
                "id", getContext().getPackageName()));
        tvBirthday = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_birthday",
                "id", getContext().getPackageName()));
        tvZone = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_zone", "id",
                getContext().getPackageName()));
        genderSpinner = (Spinner) findViewById(getResources().getIdentifier("welrivel_gender", "id",
                getContext().getPackageName()));
        jobSpinner = (Spinner) findViewById(getResources().getIdentifier("welrivel_job", "id",
                getContext().getPackageName()));
        updateView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        if (birthday != null) {
            tvBirthday.setText(birthday);
        }

        // "0" counts as unset for both parts. A province "P" with city "0" shows "P"; with city
        // "C" it shows "PC".
        if (province != null && !province.equals("0")) {
            tvZone.setText(province);
            if (city != null && !city.equals("0")) {
                tvZone.setText(province + city);
            }
        }

        // Until GetJobs returns, the spinner offers only the stored job, which keeps it selected.
        if (job != null) {
            jobItems = new String[] {
                job
            };
            initJobData(jobItems);
        }

        initGenderData();
        // Both tasks finish on the main thread, in either order. That happens after this
        // constructor returns, so pvOptions and pvTime exist before their results arrive.
        new GetZone().execute();
        new GetJobs().execute();

        pvOptions = new OptionsPickerView(getContext());
        pvOptions.setTitle("选择城市");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置

                province = "";
                city = "";

                // options1 indexes provinces, and because the lists are aligned it also selects
                // the city sub-list.
                province = provinces.get(options1).getPickerViewText();

                // A province whose entry had no "city" key has an empty sub-list. Its city stays
                // "", and the label shows the province alone.
                if (!cities.get(options1).isEmpty() && cities.get(options1).get(option2) != null) {
                    city = cities.get(options1).get(option2).getPickerViewText();

                }
                String areaString = province + city;
                tvZone.setText(areaString);
            }
        });

        // 时间选择器
        pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        // 设置后年月日时分将与此时间一致
        pvTime.setTime(new Date());
        // A non-cyclic picker stops at the ends of its ranges instead of wrapping around.
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // A rejected date leaves both birthday and its label unchanged.
                if (checkDate(date)) {
                    birthday = getTime(date);
                    tvBirthday.setText(birthday);
                } else {
                    ToastUitl.ToastMessage(getContext(), "生日不能是未来哦");
                }

            }
        });

    }

    /**
     * Returns true only for a date strictly before the moment of this call; equal or later dates
     * are refused.
     */
    private boolean checkDate(Date date) {
        Date nowdate = new Date();
        boolean flag = date.before(nowdate);
        if (flag) {
            Logger.d("早于今天");
            return true;
        } else {
            Logger.d("晚于今天");
            return false;
        }

    }

    /**
     * With a stored code of "0" or "1", the list has two entries with the stored one first, so the
     * spinner preselects it. For example, "1" gives [男, 女]: picking position 0 sets gender to "男",
     * which onClick sends as "1". Any other or empty value puts the placeholder first, so the user
     * has to choose.
     */
    private void initGenderData() {
        if (!TextUtils.isEmpty(gender)) {
            genderItems = new String[2];
            if (gender.equals("0")) {
                genderItems[0] = "女";
                genderItems[1] = "男";
            } else if (gender.equals("1")) {
                genderItems[0] = "男";
                genderItems[1] = "女";
            } else {
                genderItems = new String[] {
                        "请选择", "男", "女"
                };
            }
        } else {
            genderItems = new String[] {
                    "请选择", "男", "女"
            };
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), getResources()
                .getIdentifier("welrivel_gender_item", "layout", getContext().getPackageName()),
                genderItems);
        adapter.setDropDownViewResource(getResources().getIdentifier(
                "welrivel_spinner_dropdown_item", "layout", getContext().getPackageName()));
        // A Spinner also reports its initial position once it is laid out, so gender becomes the
        // first label even without a user choice.
        genderSpinner.setAdapter(adapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                gender = genderItems[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The parameter shadows the field. The listener indexes the array passed in, which matches the
     * adapter it was built with.
     */
    private void initJobData(final String[] jobItems) {
        adapterJob = new ArrayAdapter<String>(getContext(), getResources().getIdentifier(
                "welrivel_gender_item", "layout", getContext().getPackageName()), jobItems);
        adapterJob.setDropDownViewResource(getResources().getIdentifier(
                "welrivel_spinner_dropdown_item", "layout", getContext().getPackageName()));
        jobSpinner.setAdapter(adapterJob);
        jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                job = jobItems[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == updateView) {
            // Ignores taps while a save is running; SaveUserInfo clears the flag when it finishes.
            if (isSending) {
                return;
            }
            // "请选择" is the placeholder entry, so choosing it counts the same as no choice.
            if (null == gender || gender.equals("请选择")) {
                ToastUitl.ToastMessage(getContext(), "请选择性别");
                return;
            }
            if (null == job || job.equals("请选择")) {
                ToastUitl.ToastMessage(getContext(), "请选择职业");
                return;
            }

            // Accepts either a spinner label or an already-coded value. A stored "0" that still
            // sits in gender therefore passes through as "0".
            if (gender.equals("男") || gender.equals("1")) {
                gender = "1";
            } else if (gender.equals("女") || gender.equals("0")) {
                gender = "0";
            } else {
                ToastUitl.ToastMessage(getContext(), "请选择性别");
                return;
            }
            // The flag is set before the task starts, so a second tap in between returns at the
            // guard above.
            isSending = true;
            new SaveUserInfo().execute();
        } else if (v == areaView) {
            // isAreaLoaded is set only by handler after the picker has its lists. Until then a tap
            // shows a loading notice instead.
            if (isAreaLoaded) {
                pvOptions.show();
            } else {
                ToastUitl.ToastMessage(getContext(), "数据正在加载");
            }
        } else if (v == birthdayView) {
            pvTime.show();
        } else if (v == tvGender) {

        }
    }

    /**
     * Formats with year, month and day joined by hyphens, using the default time zone; this string
     * is both shown and sent.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads the province list off the main thread. The JSON is expected to be an array of objects,
     * each with a "province" string and an optional "city" string array.
     */
    class GetZone extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = ApiClientAccount.getInstance(getContext()).getZone();
            result = ApiClientAccount.getInstance(getContext()).parseJsonData(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the request or parseJsonData failed. The picker stays unloaded,
            // and the area row keeps showing the loading notice.
            if (null == result) {
                ToastUitl.ToastMessage(getContext(), "获取地区列表出错");
            } else {

                try {
                    JSONArray jsonArray = new JSONArray(result);

                    // Parsing goes into local lists first, so a JSONException part way through
                    // leaves the shared static lists untouched.
                    ArrayList<Zone> list = new ArrayList<Zone>();
                    ArrayList<ArrayList<Zone>> cityLists = new ArrayList<ArrayList<Zone>>();
                    // Every province adds exactly one sub-list, which keeps cityLists aligned with
                    // list by index.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StringBuffer sb = new StringBuffer();
                        JSONObject jsonProvince = jsonArray.getJSONObject(i);
                        String province = jsonProvince.getString("province");
                        sb.append("province:" + province);
                        Zone zone = new Zone();
                        zone.name = province;
                        // An object without a "city" key still adds an empty sub-list, which keeps
                        // the index alignment.
                        if (jsonProvince.has("city")) {
                            ArrayList<Zone> cityList = new ArrayList<Zone>();
                            JSONArray jsoncitys = jsonProvince.getJSONArray("city");
                            for (int j = 0; j < jsoncitys.length(); j++) {
                                String city = jsoncitys.getString(j);
                                Zone sub = new Zone();
                                sub.name = city;
                                cityList.add(sub);
                            }
                            cityLists.add(cityList);
                        } else {
                            ArrayList<Zone> cityList = new ArrayList<Zone>();
                            cityLists.add(cityList);
                            sb.append("\t sub province:" + province);
                        }
                        list.add(zone);
                    }

                    // the lists are static, so drop entries loaded by an earlier instance
                    provinces.clear();
                    cities.clear();
                    provinces.addAll(list);
                    cities.addAll(cityLists);
                    // handleMessage ignores what the message holds; the send only triggers the
                    // picker setup.
                    handler.sendEmptyMessage(0x123);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created during construction, so it handles messages on the thread that built this view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pvOptions.setPicker(provinces, cities, true);
            pvOptions.setCyclic(true, true, true);
            // 设置默认选中的三级项目
            pvOptions.setSelectOptions(0, 0, 0);
            isAreaLoaded = true;
        }
    };

    /**
     * Inner picker entry whose text is its name; one Zone is made per province and per city.
     */
    class Zone {
        String name;

        public String getPickerViewText() {
            return name;
        }

    }

    class SaveUserInfo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the network call and dismissed in onPostExecute, whatever the outcome.
            loadDialog = DialogHelper.showProgress(getContext(),
                    "", false);
            loadDialog.show();
        }


        @Override
        protected String doInBackground(Void... params) {
            // Sends the current field values. Province and city are still the stored values,
            // possibly null or "0", if the user never used the picker.
            return ApiClientAccount.getInstance(getContext()).updateInfo(province, city,
                    birthday, gender, job);
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // Cleared before the result is examined, so every outcome, including errors, allows
            // another submit.
            isSending = false;
            if (null == result) {

                showSaveUserinfoErr();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a code of 0 counts as success. A missing "code" or "msg" throws
                    // JSONException and ends in the same error dialog.
                    if (jsonObject.getInt("code") == 0) {
                        showSaveUserinfoOk(new HintDialogCallback() {

                            @Override
                            public void dismiss() {
                                // On success, closing the hint dialog pops this form from the
                                // activity's view stack and restores the bottom bar.
                                accountActivity.popViewFromStack();
                                accountActivity.showBottom();
                            }
                        });
                    } else {
                        ToastUitl.ToastMessage(getContext(), jsonObject.getString("msg"));
                        showSaveUserinfoErr();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showSaveUserinfoErr();
                }

            }
        }
    }

    /**
     * Loads the job list off the main thread. The response is expected to be a JSON array of
     * strings.
     */
    class GetJobs extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = ApiClientAccount.getInstance(getContext()).getOccupation();
            result = ApiClientAccount.getInstance(getContext()).parseJsonData(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null == result) {
                ToastUitl.ToastMessage(getContext(), "获取职业列表出错");
            } else {

                try {
                    JSONArray jsonArray = new JSONArray(result);

                    // With no stored job, the placeholder goes in front so the user must pick one.
                    if (TextUtils.isEmpty(job)) {
                        jobItems = new String[jsonArray.length() + 1];
                        jobItems[0] = "请选择";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jobItems[i + 1] = jsonArray.getString(i);
                        }
                    } else {
                        // With a stored job there is no placeholder; the swap below moves that job
                        // to position 0 so the spinner preselects it.
                        jobItems = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jobItems[i] = jsonArray.getString(i);
                        }
                        // Swaps the stored job to position 0 so the spinner preselects it. For
                        // example, the list [A, B, C] with job "C" gives index 2 and the result
                        // [C, B, A]. If the job appears more than once, the last match wins. A job
                        // missing from the list takes position 0 in place of the first entry.
                        int index = 0;
                        String displaced = job;
                        for (int i = 0; i < jobItems.length; i++) {
                            if (jobItems[i].equals(job)) {
                                index = i;
                                displaced = jobItems[0];
                            }
                        }
                        jobItems[0] = job;
                        jobItems[index] = displaced;
                    }

                    // The new array replaces the single-item list built in init, together with its
                    // adapter and listener.
                    if (null != jobItems && jobItems.length > 0)
                        initJobData(jobItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
