/*
 * Drives phone registration through three kinds of server exchange that share one session id. On
 * start, an image captcha is fetched, and its response supplies session_id. The SMS code button
 * sends a two-step user check: a get_random call returns a random string, which becomes a token
 * for a check_user call, and a successful check_user starts a 60-second countdown. Losing focus on
 * the SMS code field, or pressing register, posts the code for checking. Register submits phone,
 * password and birthday only after a check has passed, and a successful registration stores the
 * login in App and SPUtil and opens MainActivity.
 */
package com.zenvelio.zenvelio.activity.login;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.Msu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.view.DatePickerDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own click, focus and checkbox listener, so each handler switches on the view
 * id to pick its action.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    // 返回按钮
    private RelativeLayout mRlBack;
    /**
     * 手机号输入框
     */
    private EditText mPhoneNumber;
    /**
     * 验证码输入框
     */
    private EditText mCaptcha;
    /**
     * 输入新密码输入框
     */
    private EditText mNewPassword;
    /**
     * 再一次输入密码输入框
     */
    private EditText mConfirmPassword;
    /**
     * 点击获取验证码
     */
    private TextView mGetCaptcha;
    /**
     * 完成注册
     */
    private TextView mAccomplish;
    /**
     * 同意用户协议和隐私政策条款
     */
    private CheckBox mCbProtocol;
    /**
     * 用户协议
     */
    private TextView mTvProtocol;
    /**
     * Used both as the log tag and as the request tag passed to HttpUtil.
     */
    private static final String tag = RegisterActivity.class.getSimpleName();
    /**
     * Created once in init and reused by every countdown; each countdown schedules a new TimerTask
     * on it.
     */
    private Timer timer;
    /**
     * 获取验证码 倒计时的定时器
     */
    private TimerTask task;
    /**
     * Set only from a successful image captcha response. It is sent both as a form field and as
     * the PHPSESSID cookie, so a captcha refresh replaces the session that later SMS and code
     * checks run under. Register stops while it is empty.
     */
    private String session_id;
    /**
     * isCodeRight holds the outcome of the latest server code check, and hasCheckCode records
     * whether any check reply has been handled; isCorrectCaptcha combines the two to decide
     * whether the typed code may pass.
     */
    private boolean isCodeRight = false;
    private boolean hasCheckCode = false;
    /**
     * A Handler built with the default constructor binds to the creating thread's looper, so
     * countdown ticks posted from the Timer thread update the button on the UI thread. Message
     * what 0 carries the remaining seconds in arg1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    int s = msg.arg1;
                    mGetCaptcha.setText(s + " s");
                    mGetCaptcha.setClickable(false);
                    // The tick carrying 0 is the last one: the button becomes clickable again and
                    // the task is cancelled, so one countdown shows 61 values, from 60 down to 0.
                    if (s == 0) {
                        mGetCaptcha.setText(ResUtil.getStr(R.string.acquire_again));
                        mGetCaptcha.setClickable(true);
                        task.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Remaining countdown seconds, read and decremented only inside the timer task.
     */
    private int second;
    /**
     * Copies of the phone and password taken just before the register request; the success handler
     * saves these rather than rereading the fields.
     */
    private String phone_number;
    private String password;
    /**
     * Set when register has to wait for a code check, so that a passing check calls register again
     * to send the actual registration.
     */
    private boolean isNext = false;

    private DatePickerDialog mDatePickerDialog;// 时间选择器

    private TextView mTvBirthday;
    private NetworkImageView mIvImageCode;
    private EditText mEtImageCode;
    /**
     * Image captcha text, captured inside isCorrectPhoneNumber and sent as valid_code in the
     * check_user request.
     */
    private String mValidCode;
    private String mImageCodeUrl;
    /**
     * 图片验证码默认可输入的次数
     */
    private int mDefaultImageCodeInputTimes = 3;
    /**
     * 图片验证码加载失败时显示的图片
     */
    private int mErrorImageCode = R.drawable.defaut_image_captcha;
    /**
     * 图片验证码输入的次数
     */
    private int mImageCodeInputTimes;

    /**
     * Phone number read by getCaptcha; the follow-up check_user request reuses it instead of
     * rereading the field.
     */
    private String phoneNumber;
    /**
     * Default birthday, in the same unpadded year-month-day form that the date picker writes back.
     */
    private String birthday = "1986-1-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        initView();
        timer = new Timer();
        // The image captcha is requested at once because its reply yields the first session_id,
        // which every later request needs.
        refreshImageCaptcha();
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.register_iv_back);
        mPhoneNumber = (EditText) findViewById(R.id.register_et_phone_number);
        mCaptcha = (EditText) findViewById(R.id.register_et_captcha);
        mNewPassword = (EditText) findViewById(R.id.register_et_password);
        mConfirmPassword = (EditText) findViewById(R.id.register_et_confirm_password);
        mGetCaptcha = (TextView) findViewById(R.id.register_tv_get_captcha);
        mAccomplish = (TextView) findViewById(R.id.register_tv_accomplish);
        mTvProtocol = (TextView) findViewById(R.id.register_tv_protocol);
        mTvBirthday = (TextView) findViewById(R.id.register_tv_birthday);
        mCbProtocol = (CheckBox) findViewById(R.id.register_cb_protocol);
        mEtImageCode = (EditText) findViewById(R.id.register_et_image_captcha);
        mIvImageCode = (NetworkImageView) findViewById(R.id.register_iv_image_captcha);

        mTvBirthday.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);
        mAccomplish.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        mIvImageCode.setOnClickListener(this);
        mCbProtocol.setOnCheckedChangeListener(this);
        mCaptcha.setOnFocusChangeListener(this);
        mTvBirthday.setText(birthday);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The register button is clickable only while the agreement box is ticked, and the text
        // colour mirrors that state.
        if (isChecked) {
            mAccomplish.setClickable(true);
            mAccomplish.setTextColor(0xff333333);
        } else {
            mAccomplish.setClickable(false);
            mAccomplish.setTextColor(0xff999999);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.register_et_captcha:
                // The SMS code is checked as soon as the field loses focus, so a wrong code is
                // flagged and cleared before register is pressed; an empty field sends nothing.
                if (!hasFocus) {
                    String code = mCaptcha.getText().toString().trim();
                    if (TextUtil.isEmpty(code)) {
                        return;
                    }
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("code", code);
                    paramsMap.put("session_id", session_id);
                    String url = URLConstant.CHECK_CODE;
                    initCheckCodeRequest(url, paramsMap);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_iv_back:// 返回
                finish();
                break;

            case R.id.register_iv_image_captcha:// 刷新
                refreshImageCaptcha();
                break;

            case R.id.register_tv_get_captcha:// 点击获取验证码
                // Without a connection, both network actions only show a toast and run none of
                // their validation.
                if (NetUtil.isNetworkConnected()) {
                    getCaptcha();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
                break;

            case R.id.register_tv_birthday:// 选择出生年月日
                showDatePicker();
                break;

            case R.id.register_tv_accomplish:// 注册
                if (NetUtil.isNetworkConnected()) {
                    register();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
                break;
            // The agreement page opens in GoodRecommendDetailActivity, which receives a title and
            // a static_url extra.
            case R.id.register_tv_protocol:// 用户协议
                String static_url = URLConstant.USER_PROTOCOL;
                String title = ResUtil.getStr(R.string.user_protocol);
                Intent intent = new Intent(this, GoodRecommendDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("static_url", static_url);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        phoneNumber = mPhoneNumber.getText().toString().trim();
        // isCorrectPhoneNumber also requires a non-empty image captcha and stores it in mValidCode
        // for the second step. The loading dialog shown here stays up through the get_random
        // exchange and is hidden by the check_user reply or by any failure.
        if (isCorrectPhoneNumber(phoneNumber)) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("phone_number", phoneNumber);
            paramsMap.put("request_flag", "get_random");
            paramsMap.put("session_id", session_id);
            Load.getInst().showDialog(this);
            String url = URLConstant.CHECK_USER;
            initCheckUserRequest(url, paramsMap);
        }
    }

    /**
     * 注册
     */
    private void register() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String captcha = mCaptcha.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String confirmPassword = mConfirmPassword.getText().toString().trim();
        // The && chain stops at the first failed check, so each press shows at most one toast.
        boolean flag = isCorrectPhoneNumber(phoneNumber) && isCorrectCaptcha(captcha)
                && isCorrectPassword(newPassword) && isSamePassword(newPassword, confirmPassword);
        if (flag) {
            if (TextUtil.isEmpty(session_id)) {
                TuUtil.show(R.string.captcha_is_wrong);
                return;
            }
            // If no code check has been answered yet, the code is checked first, and isNext makes
            // a passing check call register again. On that second pass hasCheckCode is true, so
            // the else branch sends the registration. A failing check clears the code field, and
            // nothing is sent.
            if (!hasCheckCode && !TextUtil.isEmpty(captcha)) {
                isNext = true;
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("code", captcha);
                paramsMap.put("session_id", session_id);
                Lu.e(tag, "先校验验证码:code=" + captcha);
                String url = URLConstant.CHECK_CODE;
                initCheckCodeRequest(url, paramsMap);
            } else if (flag) {
                Lu.e(tag, "去注册");

                phone_number = phoneNumber;
                password = newPassword;
                // 提交的键值对
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("phone_number", phone_number);
                paramsMap.put("password", password);
                paramsMap.put("repassword", password);
                // The form sends the password under both password and repassword, plus the
                // birthday string last chosen in the picker.
                paramsMap.put("birthday", birthday);

                String url = URLConstant.REGISTER;
                initHttpRequest(url, paramsMap);
            }
        }
    }

    /**
     * 判断写图片验证码的次数
     */
    private void inputImageCaptchaTimes() {
        // Each check_user reply, success or failure, uses one image captcha attempt. Starting from
        // 3, the third reply brings the count to 0, which fetches a new image and new session_id
        // and resets the count to 3.
        mImageCodeInputTimes--;
        Lu.e(tag, "mImageCodeInputTimes=" + mImageCodeInputTimes);
        if (mImageCodeInputTimes < 1) {
            Lu.e(tag, "inputImageCaptchaTimes:次数到了,可以刷新了");
            refreshImageCaptcha();
        }
    }

    /**
     * 刷新图片验证码
     */
    private void refreshImageCaptcha() {
        // The attempt budget is reset before the request, so the count restarts even if the image
        // fails to load.
        mImageCodeInputTimes = mDefaultImageCodeInputTimes;
        Map<String, String> paramsMap = new HashMap<String, String>();
        initImageCaptchaHttpRequest(URLConstant.IMAGE_CAPTCHA, paramsMap);
    }

    /**
     * 请求图片验证码的UrlFail
     */
    private void requestImageCaptchaUrlFail() {
        mIvImageCode.setImageResource(mErrorImageCode);
    }

    /**
     * 获取图片验证码
     */
    private void initImageCaptchaHttpRequest(String url, Map<String, String> paramsMap) {
        HttpUtil.postStringRequest(tag, url, paramsMap, new HttpUtil.OnStringRequestResponse() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    // Only flag 01 updates session_id and the image URL. Other flags toast the
                    // server's return_code and keep the previous session. A malformed reply or a
                    // network failure shows the fallback drawable.
                    if ("01".equals(flag)) {
                        session_id = jsonObject.getString("session_id");
                        mImageCodeUrl = jsonObject.getString("url");
                        ImageUtil.setImage(mIvImageCode, mImageCodeUrl, mErrorImageCode);

                    } else {
                        String return_code = jsonObject.getString("return_code");
                        TuUtil.show(return_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestImageCaptchaUrlFail();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                requestImageCaptchaUrlFail();
            }
        });
    }

    /**
     * 获取注册数据
     */
    private void initHttpRequest(String url, Map<String, String> paramsMap) {

        // Shown before the post and hidden on both success and failure.
        Load.getInst().showDialog(this);// 加载进度条

        HttpUtil.postStringRequest(tag, url, paramsMap, new HttpUtil.OnStringRequestResponse() {

            @Override
            public void onSuccess(String response) {

                Load.getInst().hideDialog();
                initParseData(response);
            }

            @Override
            public void onFail(VolleyError error) {

                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
            }
        });
    }

    /**
     * 解析注册数据
     */
    protected void initParseData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            String return_code = jsonObject.getString("return_code");
            // JSONObject.getString throws when a key is missing. A reply without return_code, or a
            // success reply without session_id, image, member_id or show_name, therefore falls
            // into the catch, and nothing further happens. The value of show_name is not kept.
            if ("01".equals(flag)) {
                // This local session_id shadows the field: the login bean gets the id returned by
                // registration, while the field keeps the captcha session.
                String session_id = jsonObject.getString("session_id");
                String image = jsonObject.getString("image");
                String member_id = jsonObject.getString("member_id");
                jsonObject.getString("show_name");
                App.isLogining = true;
                App.loginBean = new LoginBean("", flag, image, member_id, phone_number, return_code, session_id, "",
                        "");

                // The saved credentials come from the copies taken in register, not from the input
                // fields, which may have been edited while the request ran.
                SPUtil.putString("PHONE_NUMBER", phone_number);
                SPUtil.putString("PASSWORD", password);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);

            } else {
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验验证码
     */
    private void initCheckCodeRequest(String url, final Map<String, String> paramsMap) {

        // A raw Volley StringRequest: getParams returns a copy of the caller's map, and getHeaders
        // adds the PHPSESSID cookie from session_id as it stands when Volley asks for the headers.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);

                initParseCheckCodeData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed code check is only logged. hasCheckCode keeps its value, and a pending
                // register does not continue.
                Log.e(tag, "get请求失败:" + error.getMessage());

            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.putAll(paramsMap);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", "PHPSESSID=" + session_id);
                return headers;
            }
        };

        HttpUtil.request(tag, request);
    }

    /**
     * 解析验证码
     */
    private void initParseCheckCodeData(String response) {

        // Marked before parsing, so even an unparsable reply counts as answered; isCodeRight then
        // keeps its previous value.
        hasCheckCode = true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only flag 00 means a wrong code, and every other flag is taken as correct. Clearing
            // the field makes the next register press stop at the empty-code toast.
            if ("00".equals(flag)) {
                isCodeRight = false;
                mCaptcha.setText("");
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            } else {
                isCodeRight = true;
                // isNext stays true once set, so any later passing check, including one started by
                // focus loss, also calls register.
                if (isNext) {
                    register();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验用户
     */
    private void initCheckUserRequest(String url, final Map<String, String> paramsMap) {

        // Same raw Volley request shape and session cookie as the code check; unlike that check, a
        // failure here shows a toast and hides the loading dialog.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);

                initParseCheckUserData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.putAll(paramsMap);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", "PHPSESSID=" + session_id);
                return headers;
            }
        };

        HttpUtil.request(tag, request);
    }

    /**
     * 解析校验用户
     */
    private void initParseCheckUserData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            String return_code = jsonObject.getString("return_code");
            String request_flag = jsonObject.getString("request_flag");
            if ("01".equals(flag)) {
                // The reply's request_flag selects the step: get_random chains into check_user,
                // and check_user ends the exchange. A reply lacking flag, return_code or
                // request_flag lands in the catch, which hides the dialog.
                if ("get_random".equals(request_flag)) {// 成功返回
                    Lu.e(tag, "第一次");
                    String random_string = jsonObject.getString("random_string");

                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("phone_number", phoneNumber);
                    paramsMap.put("request_flag", "check_user");
                    paramsMap.put("send_status", "01");
                    // Msu.getToken turns the random_string from the first reply into a token,
                    // which is sent together with the image captcha text; the dialog stays visible
                    // until this second reply.
                    paramsMap.put("token", Msu.getToken(random_string));
                    paramsMap.put("valid_code", mValidCode);
                    String url = URLConstant.CHECK_USER;
                    initCheckUserRequest(url, paramsMap);
                } else if ("check_user".equals(request_flag)) {
                    Lu.e(tag, "inputImageCaptchaTimes:mImageCodeInputTimes=" + mImageCodeInputTimes);
                    // Only a successful check_user reply starts the countdown; every branch shows
                    // the server's return_code.
                    inputImageCaptchaTimes();

                    Lu.e(tag, "第二次");
                    // 发起计时器操作
                    tic();
                    Load.getInst().hideDialog();
                    TuUtil.show(return_code);
                } else {
                    Lu.e(tag, "第n次");
                    Load.getInst().hideDialog();
                    TuUtil.show(return_code);
                }
            } else {// 返回失败，提示错误信息
                Load.getInst().hideDialog();
                TuUtil.show(return_code);
                // A failed check_user still uses up an image captcha attempt, while a failed
                // get_random does not.
                if ("check_user".equals(request_flag)) {
                    Lu.e(tag, "inputImageCaptchaTimes:mImageCodeInputTimes=" + mImageCodeInputTimes);
                    inputImageCaptchaTimes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Load.getInst().hideDialog();
        }
    }

    /**
     * 获取验证码 倒计时
     */
    private void tic() {
        Lu.e(tag, "倒计时");
        // The task fires at once and then every 1000 ms, so the button reads 60 s immediately and
        // reaches 0 about a minute later.
        second = 60;// 设置倒计时从60秒开始
        task = new TimerTask() {

            @Override
            public void run() {
                // second is copied into arg1 before it is decremented, so the handler receives 60,
                // 59, and so on down to 0, then cancels the task.
                android.os.Message message = new android.os.Message();
                message.what = 0;
                message.arg1 = second;
                handler.sendMessage(message);
                second--;
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * 选择日期
     */
    private void showDatePicker() {

        // The dialog is built once, seeded with the current birthday and capped at today. Later
        // calls re-show it only when it is not already visible.
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
            mDatePickerDialog.setSelectedDate(new Date(DateUtil.formatDate(birthday, "yyyy-MM-dd")));
            mDatePickerDialog.setMaxDate(new Date());
            mDatePickerDialog.show(getSupportFragmentManager(), "date");

            mDatePickerDialog.setOnDatePickerClickListener(new DatePickerDialog.OnDatePickerClickListener() {
                @Override
                public void onCancelClick() {
                    mDatePickerDialog.dismiss();
                }

                @Override
                public void onAcceptClick(Date date) {
                    // Date counts years from 1900 and months from 0, hence the offsets. For 1
                    // January 1986, getYear gives 86 and getMonth gives 0, which are written
                    // unpadded as 1986-1-1.
                    int year = date.getYear() + 1900;
                    int month = date.getMonth() + 1;
                    int day = date.getDate();
                    birthday = year + "-" + month + "-" + day;
                    Lu.e(tag, "选择的时间:" + birthday);
                    mTvBirthday.setText(birthday);
                    mDatePickerDialog.dismiss();
                }
            });
        } else if (mDatePickerDialog != null && !mDatePickerDialog.isVisible()) {
            mDatePickerDialog.show(getSupportFragmentManager(), "date");
        }
    }

    private boolean isSamePassword(String newPassword, String confirmPassword) {

        // A null on either side counts as a mismatch, and both failure paths show the same toast.
        boolean flag = true;
        if (newPassword != null && confirmPassword != null) {

            if (!newPassword.equals(confirmPassword)) {
                flag = false;
                TuUtil.show(R.string.two_passwords_not_match);
            }
        } else {
            flag = false;
            TuUtil.show(R.string.two_passwords_not_match);
        }
        return flag;
    }

    /**
     * 判断验证码是否符合规则
     *
     * @param captcha
     * @return false - 错误的验证码<br />
     * true - 正确的验证码
     */
    private boolean isCorrectCaptcha(String captcha) {

        boolean flag = true;
        if (TextUtil.isEmpty(captcha)) {
            flag = false;
            TuUtil.show(R.string.please_input_captcha);
        } else {
            // A non-empty code passes if the last server check said it was right, or if no check
            // has been answered yet, in which case register checks it before sending. It fails
            // only after a check has answered wrong.
            if (isCodeRight) {
                flag = true;
            } else if (!hasCheckCode) {
                flag = true;
            } else {
                flag = false;
                TuUtil.show(R.string.captcha_is_wrong);
            }

        }
        return flag;
    }

    /**
     * 判断新密码是否符合判断
     *
     * @param newPassword
     * @return false - 错误的新密码<br />
     * true - 正确的新密码
     */
    private boolean isCorrectPassword(String newPassword) {

        boolean flag = true;
        if (TextUtil.isEmpty(newPassword)) {
            flag = false;
            TuUtil.show(R.string.please_input_password);
        } else {
            // The password rule itself is decided by TextUtil.isPassword.
            if (TextUtil.isPassword(newPassword)) {
                flag = true;
            } else {
                flag = false;
                TuUtil.show(R.string.password_style_is_this);
            }
        }
        return flag;
    }

    /**
     * 判断输入的手机号码是否符合规则
     *
     * @param phoneNumber
     * @return false - 错误的手机号码<br />
     * true - 正确的手机号码
     */
    private boolean isCorrectPhoneNumber(String phoneNumber) {
        boolean flag = false;
        if (TextUtil.isEmpty(phoneNumber)) {
            TuUtil.show(R.string.please_input_phone_number);
        } else {
            // Besides the phone format, this reads the image captcha into mValidCode and fails
            // with its own toast when that text is empty, so getCaptcha and register both require
            // the image captcha.
            if (TextUtil.isTelNum(phoneNumber)) {
                flag = true;
                mValidCode = mEtImageCode.getEditableText().toString().trim();
                if (TextUtil.isEmpty(mValidCode)) {
                    flag = false;
                    TuUtil.show(R.string.please_input_image_captcha);
                }
            } else {
                flag = false;
                TuUtil.show(R.string.phone_number_style_is_wrong);
            }
        }
        return flag;
    }

}
