/*
 * Runs a two-step login screen: the button first sends the entered server code to a fixed base
 * address, and a successful reply gives the base URL the login request then uses. isCanLogin reads
 * and trims the three fields into the account, pass and serverCode fields, and the network
 * callbacks read those fields later. On a successful login the user is cached in App.user and
 * SharedPreferencesHelper, the saved index list is cleared, and MainActivity replaces this screen.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.telrano.R;
import com.telrano.base.App;
import com.telrano.base.BaseActivity;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.entity.TheResponse;
import com.telrano.entity.User;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.L;
import com.telrano.utils.SharedPreferencesHelper;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();

    private EditText etAccount, etPass, etOther;
    /**
     * Only isCanLogin sets these. toLogin and its onNext read the values from the most recent
     * check, not from the moment the button was pressed.
     */
    private String account, pass, serverCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        super.initView();

        etAccount = findViewById(R.id.etAccount);
        etOther = findViewById(R.id.etOther);
        etPass = findViewById(R.id.etPass);

        // Fills the form from the cached user only when it has a non-blank account. The password
        // and server code come from the values that onNext stored after an earlier successful
        // login.
        if (App.user != null && !StringUtil.isBlank(App.user.getAccount())) {
            etAccount.setText(App.user.getAccount());
            etOther.setText(App.user.getServerCode());
            etPass.setText(App.user.getPassword());
        }

        // The button starts with the server lookup, not the login. toLogin runs only after
        // toClient gets status 1.
        findViewById(R.id.btnLogin).setOnClickListener(v -> toClient());
    }

    /**
     * Checks and re-reads the fields again before building the request from account and pass.
     * Unlike toClient, it opens no progress dialog of its own.
     */
    void toLogin() {
        if (!isCanLogin()) {
            return;
        }
        RetrofitFactory.getInstance()
                .getGenericService()
                .login(UserBll.buildLoginRequestParam(account, pass)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showShortToast(e.getMessage());
                        LogUtils.e(e.toString());
                    }

                    @Override
                    public void onNext(TheResponse response) {
                        switch (response.status) {
                            case 1://成功
                                // Turns the result into text and parses it as a User. The account,
                                // password and server code are set on it here so they are saved
                                // with it and can fill the form on the next launch.
                                User user = GsonUtils.transferByStr(response.result.toString(), new TypeToken<User>() {
                                }.getType());
                                user.setAccount(account);
                                user.setPassword(pass);
                                user.setServerCode(serverCode);

                                App.user = user;
                                SharedPreferencesHelper.getInstance().setShareUser(user);
                                //重置列表
                                SharedPreferencesHelper.getInstance().setShareIndex(new ArrayList<>());

                                startActivity(new Intent(mContext, MainActivity.class));

                                SharedPreferencesHelper.getInstance().putBooleanValue(SharedPreferencesHelper.SYS_XML_KEY.IS_FIRST_LOGIN, false);
                                // Finishing this screen after MainActivity starts keeps the login
                                // screen out of the back stack.
                                finish();

                                break;
                            case 0://失败
                                showShortToast(response.result.toString());
                                break;
                            // Statuses other than 1 and 0 are ignored without any message.
                            default:
                                break;
                        }

                    }


                });
    }

    void toClient() {
        if (!isCanLogin()) {
            return;
        }
        showProgressDialog(null);
        // Resets Retrofit to Constants.urlBase before every lookup, so the server-code request
        // never goes to a URL resolved by an earlier login.
        RetrofitFactory.getInstance().init(Constants.urlBase);
        RetrofitFactory.getInstance()
                .getGenericService()
                .clientServer(UserBll.buildClientServerRequestParam(serverCode)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showShortToast(e.getMessage());
                        LogUtils.e(e.toString());
                    }

                    @Override
                    public void onNext(TheResponse response) {

                        switch (response.status) {
                            case 1://正确的服务器
                                // Adds a trailing slash to the returned address, so a result of X
                                // is stored as X/. Retrofit is then rebuilt from the stored value,
                                // and later launches can read the same value.
                                SharedPreferencesHelper.getInstance().putStringValue(SharedPreferencesHelper.SYS_XML_KEY.BASE_URL, response.result + "/");
                                L.e(TAG, response.result + "/");

                                RetrofitFactory.getInstance().init(SharedPreferencesHelper.getInstance().getStringValue(SharedPreferencesHelper.SYS_XML_KEY.BASE_URL));

                                // The login call must come after the re-init on the line above, so
                                // that it reaches the resolved server and not the fixed base.
                                toLogin();
                                break;
                            case 0://错误
                                showShortToast(response.result.toString());
                                break;
                        }

                    }

                });
    }

    /**
     * Trims each field and checks them in order: account, then server code, then password. A blank
     * server code stops the login without a toast, while the other two fields show a message.
     */
    boolean isCanLogin() {
        account = etAccount.getText().toString().trim();
        serverCode = etOther.getText().toString().trim();
        pass = etPass.getText().toString().trim();
        if (StringUtil.isBlank(account)) {
            showShortToast("请输入账号");
            return false;
        }
        if (StringUtil.isBlank(serverCode)) {
            return false;
        }
        if (StringUtil.isBlank(pass)) {
            showShortToast("请输入密码");
            return false;
        }
        return true;
    }

}
