/*
 * Logs a user in with a phone number and password. A tap on the submit view checks the network,
 * then the two inputs, then posts them. The reply goes to initParseData, which on flag 01 saves
 * the credentials, updates App's login state, sets the result to RESULT_OK and closes the screen.
 * The other buttons open the registration and password-reset screens without closing this one.
 */
package com.zenvelio.zenvelio.activity.login;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.JpushManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = LoginActivity.class.getSimpleName();
    private ImageView mBack;
    private EditText mPhone, mPassword;
    private TextView mAccomplish, mRegister, mForget;
    /**
     * Set in accomplish and read again in initParseData, so the saved credentials are the ones
     * that were posted.
     */
    private String phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ExitManager.getInstance().addActivity(this);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.login_iv_back);
        mPhone = (EditText) findViewById(R.id.login_et_phone);
        mPassword = (EditText) findViewById(R.id.login_et_password);
        mAccomplish = (TextView) findViewById(R.id.login_tv_accomplish);
        mRegister = (TextView) findViewById(R.id.login_tv_register);
        mForget = (TextView) findViewById(R.id.login_tv_forget);

        mBack.setOnClickListener(this);
        mAccomplish.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForget.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.login_iv_back:
                finish();
                break;

            //提交
            case R.id.login_tv_accomplish:
                if (NetUtil.isNetworkConnected()) {//联网成功
                    accomplish();
                } else {//联网失败
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
                break;

            //去注册
            case R.id.login_tv_register:
                // This screen stays on the stack, so backing out of registration returns here.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            //忘记密码
            case R.id.login_tv_forget:
                Intent intent1 = new Intent(this, BackPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 提交数据到服务器
     */
    private void accomplish() {
        phone = mPhone.getText().toString().trim();
        password = mPassword.getText().toString().trim();

        // The password is checked only once the phone number passes, so at most one toast shows.
        if (isCorrectPhoneNumber(phone) && isCorrectPassword(password)) {//校验成功

            //指定接口路径
            String url = URLConstant.LOGIN;

            //准备参数
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("phone_number", phone);
            paramsMap.put("password", password);

            //进行网络请求
            initHttpRequest(url, paramsMap);
        }
    }

    /**
     * 网络请求
     *
     * @param url
     * @param paramsMap
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // The dialog is shown before the request is queued and hidden in both callbacks before any
        // parsing.
        Load.getInst().showDialog(LoginActivity.this);//显示等待提示框
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                Load.getInst().hideDialog();//隐藏等待提示框
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();//隐藏等待提示框
            }
        }) {
            //把准备好的Map中的参数封装到Params中
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }
        };
        // No cookie header is set here, unlike the password-reset requests.
        HttpUtil.request(tag, request);
    }

    /**
     * 解析从服务器获取到的数据
     *
     * @param response
     */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");

            if ("01".equals(flag)) {//成功

                //将登录的账号密码存入到SP中
                SPUtil.putString("PHONE_NUMBER", phone);
                SPUtil.putString("PASSWORD", password);

                // App.isLogining and App.loginBean are set before the alias and unread-news calls
                // below run.
                App.isLogining = true;

                // The whole reply is mapped onto LoginBean by the shared Gson from HttpUtil.
                App.loginBean = HttpUtil.getGson().fromJson(response, LoginBean.class);

                // RESULT_OK reaches a caller that started this screen for a result; finish() below
                // delivers it.
                setResult(RESULT_OK);//设置结果码(登录成功)

                /**
                 * 设置极光的别名
                 */
                JpushManager.getInstance().setAlias();

                //登录成功后,获取未读消息
                Lu.e("NotReadNewsManager", "自动登录成功后,获取未读消息");
                NotReadNewsManager.getInstance().getNotReadNews();

                finish();
            } else {//失败

                // Any flag other than 01 shows return_code and keeps the form.
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            // Bad JSON is only logged; the dialog is already hidden, so the screen stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * 检查密码是否符合规范
     *
     * @param newPassword
     * @return
     */
    private boolean isCorrectPassword(String newPassword) {
        boolean result = true;
        // Only emptiness is checked here, unlike the reset screen, which also applies
        // TextUtil.isPassword.
        if (TextUtil.isEmpty(newPassword)) {
            result = false;
            TuUtil.show(R.string.please_input_password);
        }
        return result;
    }

    /**
     * 检查手机号是否正确
     *
     * @param phoneNumber
     * @return
     */
    private boolean isCorrectPhoneNumber(String phoneNumber) {
        boolean result = true;
        if (TextUtil.isEmpty(phoneNumber)) {
            result = false;
            TuUtil.show(R.string.please_input_previous_phone_number);
        } else {
            // TextUtil.isTelNum decides the accepted format; unlike the reset screen, no image
            // captcha text is required.
            if (TextUtil.isTelNum(phoneNumber)) {
                result = true;
            } else {
                result = false;
                TuUtil.show(R.string.phone_number_style_is_wrong);
            }
        }
        return result;
    }
}
