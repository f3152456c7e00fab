package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrano.R;
import com.telrano.adapter.MainMenuIndexAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseFragmentActivity;
import com.telrano.bll.UserBll;
import com.telrano.entity.IndexBean;
import com.telrano.entity.TheResponse;
import com.telrano.fragment.MTBusinessDataFragment;
import com.telrano.fragment.MTCustoAnalysisFragment;
import com.telrano.fragment.MTRemotePatrolFragment;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.timepicker.TimePickerView;
import com.telrano.utils.SharedPreferencesHelper;
import com.telrano.utils.comm.ListenerManager;
import com.library.util.LogUtils;
import com.library.util.PermissionsChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen: business data, customer analysis and remote patrol, one shown at a time, and a
 * left menu to switch between them, choose the KPIs of business data, and open the glossary and
 * the user's information.
 */
public class MainActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private final Fragment[] mFragments = {new MTBusinessDataFragment(), new MTCustoAnalysisFragment(), new MTRemotePatrolFragment()};
    private final String[] mTags = {"business", "customer", "patrol"};
    private View mMenu, mMenuShade, mMenuIndexTitle;
    private ListView mMenuIndex;
    private final List<IndexBean> mIndexList = new ArrayList<>();
    private MainMenuIndexAdapter mIndexAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionsChecker = new PermissionsChecker(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        super.initView();
        // The modules read the period when they are built: today, as the picker's first type
        // gives it.
        Calendar today = TimePickerView.calendar();
        App.getInstance().dateYear = String.valueOf(today.get(Calendar.YEAR));
        App.getInstance().date = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        App.getInstance().mTitle = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日";

        mMenu = findViewById(R.id.menu);
        mMenuShade = findViewById(R.id.menuShade);
        mMenuIndexTitle = findViewById(R.id.menuIndexTitle);
        mMenuIndex = findViewById(R.id.menuIndex);
        mIndexAdapter = new MainMenuIndexAdapter(mIndexList, mContext);
        mMenuIndex.setAdapter(mIndexAdapter);
        mMenuIndex.setOnItemClickListener(this);
        mMenuShade.setOnClickListener(v -> hideMenu());
        int[] modules = {R.id.menuBusiness, R.id.menuCustomer, R.id.menuPatrol};
        for (int i = 0; i < modules.length; i++) {
            final int module = i;
            findViewById(modules[i]).setOnClickListener(v -> {
                hideMenu();
                showModule(module);
            });
        }
        findViewById(R.id.menuDefinition).setOnClickListener(v -> {
            hideMenu();
            startActivity(new Intent(mContext, DefinitionActivity.class));
        });
        findViewById(R.id.menuUser).setOnClickListener(v -> {
            hideMenu();
            startActivity(new Intent(mContext, UserInfActivity.class));
        });
        showModule(0);
    }

    private void showModule(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        if (mFragments[index].isAdded()) {
            ft.show(mFragments[index]);
        } else {
            ft.add(R.id.container, mFragments[index], mTags[index]);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the left menu; from business data (1) it also lists the server's KPIs to choose from.
     */
    public void showMenu(int from) {
        boolean withIndex = from == 1;
        mMenuIndexTitle.setVisibility(withIndex ? View.VISIBLE : View.GONE);
        mMenuIndex.setVisibility(withIndex ? View.VISIBLE : View.GONE);
        mMenuShade.setVisibility(View.VISIBLE);
        mMenu.setVisibility(View.VISIBLE);
        if (withIndex) {
            RetrofitFactory.getInstance().getGenericService()
                    .left_KPI(UserBll.buildLeftKPIRequestParam())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<TheResponse<Map<String, String>>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtils.e(e.toString());
                        }

                        @Override
                        public void onNext(TheResponse<Map<String, String>> response) {
                            if (response.status == 1) {
                                mIndexList.clear();
                                mIndexList.addAll(UserBll.anaMainLeftMenuData(response.result));
                                mIndexAdapter.notifyDataSetChanged();
                            } else {
                                showShortToast(String.valueOf(response.result));
                            }
                        }
                    });
        }
    }

    private void hideMenu() {
        mMenu.setVisibility(View.GONE);
        mMenuShade.setVisibility(View.GONE);
    }

    /**
     * Toggles a KPI; business data shows the first three chosen, so the last one stays chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IndexBean indexBean = mIndexList.get(position);
        int selected = 0;
        for (IndexBean bean : mIndexList) {
            selected += bean.isSelected ? 1 : 0;
        }
        if (indexBean.isSelected && selected <= 1) {
            showShortToast(getString(R.string.toast_index_least_one));
            return;
        }
        indexBean.isSelected = !indexBean.isSelected;
        SharedPreferencesHelper.setShareIndex(mIndexList);
        mIndexAdapter.notifyDataSetChanged();
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.MAIN_MENU_INDEX_CHANGE);
    }

    @Override
    public void onBackPressed() {
        if (mMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }
}
