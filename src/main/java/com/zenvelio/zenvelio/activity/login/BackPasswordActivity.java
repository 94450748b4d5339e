/*
 * Drives a password-reset screen that talks to a server in several steps that share one session
 * id. On start it fetches an image captcha. That reply supplies session_id, which every later
 * request sends both as a parameter and as a PHPSESSID cookie. Asking for an SMS code makes two
 * chained check-user posts: the first returns a random string, and the second sends a token made
 * from it plus the image captcha text, then starts a 60-second countdown. Leaving the code field
 * checks the SMS code and records the result in isCodeRight, which submitting the new password
 * requires.
 */
package com.zenvelio.zenvelio.activity.login;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.Msu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class BackPasswordActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Log tag, also handed to HttpUtil with every request.
     */
    private static final String tag = BackPasswordActivity.class.getSimpleName();
    private RelativeLayout mRlBack;//返回箭头的父布局
    private EditText mPhoneNumber, mCaptcha, mNewPassword, mConfirmPassword;
    private TextView mGetCaptcha, mAccomplish;
    /**
     * One Timer, made in init and reused; each countdown schedules a new TimerTask on it.
     */
    private Timer timer;
    /**
     * The current countdown task; the handler cancels it when the count reaches 0.
     */
    private TimerTask task;
    /**
     * Seconds left in the countdown, changed only on the timer thread and copied into each
     * message.
     */
    private int second;
    /**
     * Set by getCaptcha and reused by the second check-user request, so both steps send the same
     * number even if the field is edited in between.
     */
    private String phoneNumber;
    private NetworkImageView mIvImageCode;//图片验证码
    private EditText mEtImageCode;//图片验证码输入框
    /**
     * Each check-user reply spends one try; after three tries, refreshImageCaptcha fetches a new
     * image and resets the count to this value.
     */
    private int mDefaultImageCodeInputTimes = 3;//默认需要输入图片验证码的次数
    private int mImageCodeInputTimes;//输入图片验证码的次数
    /**
     * Shown when the captcha image cannot be fetched or its reply cannot be parsed.
     */
    private int mErrorImageCode = R.drawable.defaut_image_captcha;
    private String mImageCodeUrl;
    /**
     * Filled by isCorrectPhoneNumber, so it holds the image captcha text as it was when getCaptcha
     * last validated input.
     */
    private String mValidCode;//图片验证码
    /**
     * Null until the image captcha reply arrives; every later request sends it.
     */
    private String session_id;//Cookie
    /**
     * Changed only by the code-check reply; register refuses to submit while it is false.
     */
    private boolean isCodeRight = false;//用来记录短信验证码是否正确

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_password);

        // Makes the status bar translucent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ExitManager.getInstance().addActivity(this);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initView();
        // The timer must exist before tic can schedule on it; the image is requested at once so
        // session_id is set as early as possible.
        timer = new Timer();
        refreshImageCaptcha();
    }

    /**
     * 初始控件
     */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.back_password_iv_back);
        mPhoneNumber = (EditText) findViewById(R.id.back_password_et_phone_number);
        mCaptcha = (EditText) findViewById(R.id.back_password_et_captcha);
        mNewPassword = (EditText) findViewById(R.id.back_password_et_set_new_password);
        mConfirmPassword = (EditText) findViewById(R.id.back_password_et_confirm_new_password);
        mGetCaptcha = (TextView) findViewById(R.id.back_password_tv_get_captcha);
        mAccomplish = (TextView) findViewById(R.id.back_password_tv_accomplish);
        mEtImageCode = (EditText) findViewById(R.id.back_password_et_image_captcha);
        mIvImageCode = (NetworkImageView) findViewById(R.id.back_password_iv_image_captcha);

        // Only the SMS code field gets a focus listener, so the code is checked when the user
        // moves away from it.
        mIvImageCode.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);
        mAccomplish.setOnClickListener(this);
        mCaptcha.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.back_password_et_captcha:
                // An empty field sends nothing and leaves isCodeRight as it was.
                if (!hasFocus) {
                    String code = mCaptcha.getText().toString().trim();
                    if (!TextUtil.isEmpty(code)) {
                        //指定接口路径
                        String url = URLConstant.CHECK_CODE;

                        //准备参数
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("code", code);
                        // The session id is sent here as a parameter and again as a cookie in
                        // initCheckCodeRequest.
                        paramsMap.put("session_id", session_id);

                        //进行网络请求
                        initCheckCodeRequest(url, paramsMap);
                    }
                }
                break;
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_password_iv_back:
                finish();
                break;

            //刷新验证图片
            case R.id.back_password_iv_image_captcha:
                // Tapping the image gets a new captcha and a new session_id, and resets the try
                // count to three.
                refreshImageCaptcha();
                break;

            //获取验证码
            case R.id.back_password_tv_get_captcha:
                // The network check comes before any validation, so an offline tap shows only the
                // offline message.
                if (NetUtil.isNetworkConnected()) {//联网成功
                    getCaptcha();
                } else {//联网失败
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
                break;

            case R.id.back_password_tv_accomplish:
                if (NetUtil.isNetworkConnected()) {//联网成功
                    register();
                } else {//联网失败
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
                break;
        }
    }

    /**
     * 图片验证码的剩余输入次数-1,次数用完时刷新图片验证码
     */
    private void inputImageCaptchaTimes() {
        // Example: after a refresh the count is 3; three check-user replies take it to 2, then 1,
        // then 0, and at 0 the image is refreshed, which sets it back to 3.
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
        //刷新图片验证码的输入次数
        mImageCodeInputTimes = mDefaultImageCodeInputTimes;

        //准备参数
        Map<String, String> paramsMap = new HashMap<>();

        //进行网络请求
        String url = URLConstant.IMAGE_CAPTCHA;
        // Posts an empty parameter map; the try count was already reset above, even if this
        // request later fails.
        initImageCaptchaHttpRequest(url, paramsMap);
    }

    /**
     * 请求图片验证码失败
     */
    private void requestImageCaptchaUrlFail() {
        //如果请求失败,显示本地一张加载失败对应的图
        mIvImageCode.setImageResource(mErrorImageCode);
    }

    /**
     * 请求图片验证码网络请求
     *
     * @param url
     * @param paramsMap
     */
    private void initImageCaptchaHttpRequest(String url, Map<String, String> paramsMap) {
        // A flag of 01 counts as success; any other flag shows return_code as a toast and keeps
        // the old image and session.
        HttpUtil.postStringRequest(tag, url, paramsMap, new HttpUtil.OnStringRequestResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");

                    if ("01".equals(flag)) {//请求成功

                        //获取到Cookie
                        session_id = jsonObject.getString("session_id");
                        // session_id is stored before url is read, so a reply that lacks url still
                        // replaces the session before falling into the catch.
                        mImageCodeUrl = jsonObject.getString("url");
                        ImageUtil.setImage(mIvImageCode, mImageCodeUrl, mErrorImageCode);//显示图片
                    } else {//请求失败

                        String return_code = jsonObject.getString("return_code");
                        TuUtil.show(return_code);
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing key lands here and shows the fallback image.
                    e.printStackTrace();

                    //请求图片验证码失败
                    requestImageCaptchaUrlFail();
                }
            }

            // A network failure shows the fallback image and leaves session_id unchanged.
            @Override
            public void onFail(VolleyError error) {
                //请求图片验证码失败
                requestImageCaptchaUrlFail();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        // Kept in the field so the second check-user request reuses it.
        phoneNumber = mPhoneNumber.getText().toString().trim();

        // isCorrectPhoneNumber also reads the image captcha text into mValidCode and fails if that
        // text is empty.
        if (isCorrectPhoneNumber(phoneNumber)) {

            //指定接口路径
            String url = URLConstant.CHECK_USER;

            //准备参数
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("phone_number", phoneNumber);
            paramsMap.put("request_flag", "get_random");
            // First of the two check-user requests; request_flag get_random asks for the random
            // string used in the second.
            paramsMap.put("session_id", session_id);

            //进行网络请求
            Load.getInst().showDialog(BackPasswordActivity.this);//显示等待提示框
            initCheckUserRequest(url, paramsMap);
        }
    }

    /**
     * 提交找回密码的数据
     */
    private void register() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String captcha = mCaptcha.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String confirmPassword = mConfirmPassword.getText().toString().trim();

        // The checks run left to right and stop at the first failure, so only one toast shows.
        // Here the phone check also demands image captcha text, and the captcha check demands an
        // earlier successful code check.
        if (isCorrectPhoneNumber(phoneNumber) && isCorrectCaptcha(captcha) && isCorrectPassword(newPassword) && isSamePassword(newPassword, confirmPassword)) {
            //指定接口路径
            String url = URLConstant.BACK_PASSWORD;

            //准备参数
            Map<String, String> paramsMap = new HashMap<>();
            // Only the phone and both passwords are posted; the SMS code counts only through
            // isCodeRight, and session_id goes as a cookie.
            paramsMap.put("phone_number", phoneNumber);
            paramsMap.put("password", newPassword);
            paramsMap.put("repassword", confirmPassword);

            //进行网络请求
            initBackPasswordRequest(url, paramsMap);
        }
    }

    /**
     * 找回密码的网络请求
     *
     * @param url
     * @param paramsMap
     */
    private void initBackPasswordRequest(String url, final Map<String, String> paramsMap) {
        // Unlike the check-user request, no wait dialog is shown and a network failure is only
        // logged.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                initParseBackPasswordData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Copies the captured map, so Volley gets a fresh map on each call.
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // session_id is read when Volley asks for headers, not when the request is built.
                headers.put("Cookie", "PHPSESSID=" + session_id);
                return headers;
            }
        };
        HttpUtil.request(tag, request);
    }

    /**
     * 解析找回密码返回的数据
     *
     * @param response
     */
    private void initParseBackPasswordData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");

            // Only flag 01 closes the screen; other replies toast return_code and keep the form.
            if ("01".equals(flag)) {
                finish();
            } else {
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            }

        } catch (Exception e) {
            // An unparseable reply is only logged, and the form stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 校验验证码请求
     *
     * @param url
     * @param paramsMap
     */
    private void initCheckCodeRequest(String url, final Map<String, String> paramsMap) {
        // There is no dialog and no toast on network failure, and isCodeRight keeps its previous
        // value.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                initParseCheckCodeData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
            }
        }) {
            @Override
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
     * 校验验证码返回数据
     *
     * @param response
     */
    private void initParseCheckCodeData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");

            // Only flag 00 counts as wrong: it clears the field so the user must retype, and it
            // shows return_code. Any other flag sets isCodeRight.
            if ("00".equals(flag)) {
                isCodeRight = false;
                mCaptcha.setText("");
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            } else {
                isCodeRight = true;
            }
        } catch (Exception e) {
            // If parsing fails, isCodeRight is not changed.
            e.printStackTrace();
        }
    }

    /**
     * 校验手机号码是否存在的网络请求
     *
     * @param url       请求的路径
     * @param paramsMap 请求的参数封装的Map
     */
    private void initCheckUserRequest(String url, final Map<String, String> paramsMap) {
        // Serves both steps of the code request; the reply's request_flag tells
        // initParseCheckUserData which step it answers.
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
                // A network failure ends the exchange with a toast and hides the dialog opened in
                // getCaptcha.
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();//隐藏等待提示框
            }
        }) {
            @Override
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
     * 校验手机号码是否存在的返回数据
     *
     * @param response
     */
    private void initParseCheckUserData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // All three keys are read up front, so a reply lacking return_code or request_flag
            // throws before any branch runs, even when the flag is 01.
            String return_code = jsonObject.getString("return_code");
            String request_flag = jsonObject.getString("request_flag");

            if ("01".equals(flag)) {

                // Step one: the server returns get_random with a random_string, which Msu.getToken
                // turns into the token for step two.
                if ("get_random".equals(request_flag)) {//第一次请求
                    Lu.e(tag, "第一次");
                    String random_string = jsonObject.getString("random_string");

                    //准备参数
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("phone_number", phoneNumber);
                    paramsMap.put("request_flag", "check_user");
                    // send_status 02 and the image captcha text from mValidCode go with the second
                    // request; phoneNumber is the value saved in getCaptcha.
                    paramsMap.put("send_status", "02");
                    paramsMap.put("token", Msu.getToken(random_string));
                    paramsMap.put("valid_code", mValidCode);

                    //第二次网络请求
                    String url = URLConstant.CHECK_USER;
                    initCheckUserRequest(url, paramsMap);
                } else if ("check_user".equals(request_flag)) {//第二次请求
                    Lu.e(tag, "inputImageCaptchaTimes:mImageCodeInputTimes=" + mImageCodeInputTimes);
                    // A successful step two spends one image captcha try, then starts the
                    // countdown.
                    inputImageCaptchaTimes();//输入次数-1
                    Lu.e(tag, "第二次");

                    tic();//开始倒计时
                    TuUtil.show(return_code);
                    Load.getInst().hideDialog();//隐藏等待提示框
                } else {//第N次请求
                    Lu.e(tag, "第n次");
                    TuUtil.show(return_code);
                    Load.getInst().hideDialog();//隐藏等待提示框
                }
            } else {
                TuUtil.show(return_code);
                Load.getInst().hideDialog();//隐藏等待提示框

                // A failed step two also spends a try; a failed step one does not.
                if ("check_user".equals(request_flag)) {
                    Lu.e(tag, "inputImageCaptchaTimes:mImageCodeInputTimes=" + mImageCodeInputTimes);
                    inputImageCaptchaTimes();//输入次数-1
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始倒计时
     */
    private void tic() {
        // Example: the first message, sent at once, shows 60 s, and one more follows each second
        // down to 0 s. That is 61 messages in all, and the 0 message restores the button.
        second = 60;
        // A new task is made on each call because a TimerTask cannot be scheduled again once it
        // has been scheduled.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                message.arg1 = second;
                // The TimerTask runs on the Timer's own thread, so the view update is passed to
                // the handler.
                handler.sendMessage(message);
                second--;
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Made with the no-argument constructor while the activity is being constructed, so it runs
     * messages on the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int s = msg.arg1;
                    mGetCaptcha.setText(s + " s");
                    // The button stays unclickable while the count runs, which blocks a second
                    // code request.
                    mGetCaptcha.setClickable(false);

                    if (s == 0) {
                        mGetCaptcha.setText(ResUtil.getStr(R.string.acquire_again));
                        mGetCaptcha.setClickable(true);

                        // Cancelling stops this task after the 0 message; the timer itself stays
                        // usable for later countdowns.
                        task.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * 检查输入是否相同
     *
     * @param newPassword
     * @param confirmPassword
     * @return
     */
    private boolean isSamePassword(String newPassword, String confirmPassword) {
        boolean result = true;
        // Exact comparison; register trims both values first.
        if (newPassword == null || confirmPassword == null || !newPassword.equals(confirmPassword)) {
            result = false;
            TuUtil.show(R.string.two_passwords_not_match);
        }
        return result;
    }

    /**
     * 检查密码是否符合规范
     *
     * @param newPassword
     * @return
     */
    private boolean isCorrectPassword(String newPassword) {
        boolean result = true;
        if (TextUtil.isEmpty(newPassword)) {
            result = false;
            TuUtil.show(R.string.please_input_password);
        } else {
            // TextUtil.isPassword decides the allowed form; an empty value is caught first with
            // its own message.
            if (TextUtil.isPassword(newPassword)) {
                result = true;
            } else {
                result = false;
                TuUtil.show(R.string.password_style_is_this);
            }
        }
        return result;
    }

    /**
     * 检查验证码是否符合规范
     *
     * @param captcha
     * @return
     */
    private boolean isCorrectCaptcha(String captcha) {
        boolean result = true;
        if (TextUtil.isEmpty(captcha)) {
            result = false;
            TuUtil.show(R.string.please_input_captcha);
        } else {
            // A non-empty code passes only if the earlier focus-loss check set isCodeRight; the
            // text itself is not checked again here.
            if (isCodeRight) {
                result = true;
            } else {
                result = false;
                TuUtil.show(R.string.captcha_is_wrong);
            }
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
            if (TextUtil.isTelNum(phoneNumber)) {
                result = true;

                /************ 图形验证码 **************/
                mValidCode = mEtImageCode.getEditableText().toString().trim();

                // A valid number still fails without image captcha text, for both getCaptcha and
                // register.
                if (TextUtil.isEmpty(mValidCode)) {
                    result = false;
                    TuUtil.show(R.string.please_input_image_captcha);
                }

            } else {
                result = false;
                TuUtil.show(R.string.phone_number_style_is_wrong);
            }
        }
        return result;
    }
}
