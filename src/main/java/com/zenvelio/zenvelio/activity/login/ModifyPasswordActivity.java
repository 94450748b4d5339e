/*
 * Backs a password-change screen that inflates its layout, registers itself with the ExitManager
 * singleton and looks up the phone, captcha and three password fields. Clicks on the back and
 * get-captcha views are routed through one onClick. Get-captcha reads the trimmed phone number and
 * runs a format check that reports problems through TuUtil.show.
 */
package com.zenvelio.zenvelio.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mCaptcha;
    private EditText mPreviousPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private TextView mGetCaptcha;
    private TextView mAccomplish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // The translucent-status flag lets the layout draw beneath the system status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);

        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        // Each cast must match the view type declared in activity_modify_password, or the lookup
        // throws ClassCastException here.
        mBack = (ImageView) findViewById(R.id.modify_password_iv_back);
        mPhoneNumber = (EditText) findViewById(R.id.modify_password_et_phone_number);
        mCaptcha = (EditText) findViewById(R.id.modify_password_et_captcha);
        mPreviousPassword = (EditText) findViewById(R.id.modify_password_et_previous_password);
        mNewPassword = (EditText) findViewById(R.id.modify_password_et_new_password);
        mConfirmPassword = (EditText) findViewById(R.id.modify_password_et_confirm_password);
        mGetCaptcha = (TextView) findViewById(R.id.modify_password_tv_get_captcha);
        mAccomplish = (TextView) findViewById(R.id.modify_password_tv_accomplish);
        // Only these two views get this activity as listener, so onClick sees only their ids.
        mBack.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls to default and is ignored.
        switch (v.getId()){
            case R.id.modify_password_iv_back:
                finish();
                break;
            case R.id.modify_password_tv_get_captcha:
                getCaptcha();
                break;
            default:
                break;
        }
    }

    private void getCaptcha() {
        // Trimming means surrounding spaces never count toward the number passed to validation.
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        isCorrectPhoneNumber(phoneNumber);
    }

    private void register() {
        // Each field is read as a trimmed string, so whitespace-only input becomes empty.
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String captcha = mCaptcha.getText().toString().trim();
        String password = mPreviousPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String confirmPassword = mConfirmPassword.getText().toString().trim();
    }

    private boolean isCorrectCaptcha(String captcha) {
        return false;
    }

    private boolean isCorrectPhoneNumber(String phoneNumber) {
        // The flag starts true and is cleared only when TextUtil.isTelNum rejects the number. An
        // empty number shows the first message, but the returned value still depends on isTelNum
        // alone.
        boolean[] correctPhoneNumber = {true};
        if(TextUtil.isEmpty(phoneNumber)) {
            TuUtil.show("手机号是否为空");
        }
        if(!TextUtil.isTelNum(phoneNumber)){
            correctPhoneNumber[0]= false;
            TuUtil.show("手机号格式不正确");
        }
        return correctPhoneNumber[0];
    }

}
