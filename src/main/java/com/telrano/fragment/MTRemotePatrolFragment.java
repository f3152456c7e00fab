/*
 * A screen inside MainActivity that shows a title bar and a date picker. initView fills the bar
 * from the app-wide title and wires the title text to initDatePicker, which builds one
 * TimePickerView on first use and then opens or closes it on each call. A pick stores the chosen
 * Date, its formatted value, the new title, the picker type and the query code derived from that
 * type, then rewrites the bar title. The left button opens MainActivity's menu, so onAttach must
 * have stored the activity before any click.
 */
package com.telrano.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telrano.R;
import com.telrano.activity.MainActivity;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.Constants;
import com.telrano.timepicker.TimePickerView;
import com.telrano.utils.TheExtraUtils;
import com.telrano.utils.X5.X5WebView;
import com.library.util.DialogCustom;
import com.library.util.LogUtils;

import java.util.Date;

public class MTRemotePatrolFragment extends BaseFragment {

    /**
     * Picker granularity handed to TimePickerView; it starts at day and is overwritten with the
     * type of each pick.
     */
    protected int tabType = TimePickerView.TYPE_DAY;
    /**
     * Query code kept in step with tabType through TheExtraUtils.getQueryType on each pick.
     */
    public int queryType = Constants.TypeQueryInt.FO.getCode();
    public String type = Constants.TypeQueryString.ENTER.getValue();

    public Date dateTime;

    public String date;

    public String mTitle;

    public int mWeek;

    public int mSeason;
    TimePickerView pvTime;
    private MainActivity mainActivity;
    private LinearLayout mWebViewParent;
    private X5WebView mWebView;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
    }


    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_remote_patrol, null);
    }

    @Override
    protected void initView() {
        super.initView();

        //设置标题栏显示的内容
        mTitle = App.getInstance().mTitle;

        //设置标题栏
        mTopBar.setTvTittle(mTitle);
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_btn_menu);
        mTopBar.setBtnRightResId(R.mipmap.search);
        // Each tap on the title opens the picker, or closes it if it is already showing.
        mTopBar.getTvTitle().setOnClickListener(v -> initDatePicker());
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onBtnRightClickListener() {

    }

    @Override
    protected void onBtnLeftClickListener() {
        mainActivity.showMenu(0);
    }


    void initDatePicker() {
        // With no earlier pick, the picker opens on the current moment.
        if (dateTime == null) {
            dateTime = new Date();
        }
        if (pvTime == null) {
            // Built only once, so tabType as it is now is fixed into the picker; later opens only
            // refresh date, week and season through setTime.
            pvTime = new TimePickerView(mContext, true, dateTime, tabType, mWeek, mSeason, 0);
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, int type, String title, String value) {  //选中事件回调
                    new DialogCustom(mContext, "温馨提示", "所选时间不能大于当前时间！", "确定", null, null, null).show();
                }
            });
            // replaces the listener set above
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, int type, String title, String value) {
                    MTRemotePatrolFragment.this.dateTime = date;
                    MTRemotePatrolFragment.this.date = value;
                    MTRemotePatrolFragment.this.mTitle = title;
                    queryType = TheExtraUtils.getQueryType(type);
                    tabType = type;
                    mTopBar.setTvTittle(mTitle);
                    LogUtils.e(title + ":" + value);
                }
            });
        }
        if (pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            pvTime.setTime(dateTime, mWeek, mSeason);
            pvTime.show();
        }
    }


}
