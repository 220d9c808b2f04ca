/*
 * Collects an account name, password and real/demo choice, hands them to DMLoginManager, then
 * waits on the RxBus for Login_suc or Login_Fail. The name and the real choice are filled in from
 * SpUtils for the last login. A loading dialog appears on submit and either event dismisses it.
 * Success closes the screen, and failure toasts the message that was posted.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DMLoginActivity extends DMBaseActivity {
    EditText etName, etPassword;
    RadioButton rbReal;

    @Override
    public int getResourceID() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        setTitleBar("登录");
        etName = findViewById(R.id.et_login_name);
        etPassword = findViewById(R.id.et_login_password);
        rbReal = findViewById(R.id.rb_real);
        String name = SpUtils.getInstance().getLoginName();
        etName.setText(name);
        // Only a stored login type of "real" checks the real button; otherwise the layout's choice
        // is left.
        if ("real".equals(SpUtils.getInstance().getLoginType(name))) {
            rbReal.setChecked(true);
        }
        findViewById(R.id.btn_login_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // The name is trimmed but the password is not, so spaces in a password are kept.
        String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入账号和密码");
            return;
        }
        // The stored country prefix is used, and "86" is used when it is empty or null.
        String prefix = SpUtils.getInstance().getPrefix();
        showLoadingDialog();
        // The account type is sent as "real" when the real button is checked and as "demo"
        // otherwise.
        DMLoginManager.getInstance().login(this, TextUtils.isEmpty(prefix) ? "86" : prefix, name, password,
                rbReal.isChecked() ? "real" : "demo");
    }

    @Override
    public void registerRxBus() {
        // Both events are observed on the main thread because their handlers dismiss a dialog,
        // finish the activity or show a toast.
        bindSubscription(RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    dismissLoadingDialog();
                    finish();
                }));
        bindSubscription(RxBus.getInstance().register("Login_Fail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    dismissLoadingDialog();
                    ToastUtils.showShort(msg);
                }));
    }
}
