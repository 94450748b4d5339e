/*
 * Edits one profile field that is passed in through the launching Intent, and saves it to the
 * server. The Intent's int "flag" picks the mode: 0 is a name, 1 is an address and 2 is a WeChat
 * id. setParams sets the box height, length limit and line mode for that mode. save validates the
 * trimmed text, prefixes the region in address mode, then posts request_flag=save together with
 * key=value. On a "01" reply it sets App.hasChangeInfo, returns the saved value with RESULT_OK and
 * finishes; otherwise it toasts the server's return_code. A TextWatcher keeps the text within
 * MAXLINES lines.
 */
package com.zenvelio.zenvelio.activity.my;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料编辑界面Activity
 * 
 */
public class PersonDataEditActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 日志tag
     */
    private static final String tag = PersonDataEditActivity.class
            .getSimpleName();
    /**
     * 加载进度条
     */
    private RelativeLayout mRlPb;
    /**
     * 返回按钮
     */
    private RelativeLayout mRlBack;
    /**
     * 清空按钮
     */
    private ImageView mIvDelete;
    /**
     * 保存
     */
    private TextView mTvSave;
    /**
     * 顶部标题
     */
    private TextView mTvTitle;
    /**
     * 内容输入框
     */
    private EditText mEtContent;
    /**
     * 代表此界面的功能标志
     */
    private int flag;
    /**
     * 文本框单行高度
     */
    private int mItemHeight = 90;
    /**
     * 文本框容器
     */
    private LinearLayout mLlContent;
    /**
     * 标准格式提示
     */
    private TextView mTvFormat;
    /**
     * 允许输入文字的最大行数
     */
    private static final int MAXLINES = 2;
    /**
     * 修改的key
     */
    private String mKey;
    /**
     * 修改后的值
     */
    private String mValue;
    /**
     * 省市区详细地址
     */
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_data_edit);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 将此activity添加到管理容器，用于统一关闭应用使用
        ExitManager.getInstance().addActivity(this);
        Lu.e(tag, "个人资料编辑界面初始化");
        init();
    }

    /**
     * 初始化所有数据
     */
    private void init() {
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        mValue = intent.getStringExtra("value");
        String title = intent.getStringExtra("title");
        // Defaults to 0, the name mode, when the Intent carries no flag.
        flag = intent.getIntExtra("flag", 0);
        // 如果是编辑地址，获取省市区地址
        if (flag == 1) {
            // Only address mode reads "address". In the other modes mAddress stays null, and save
            // relies on that to skip the region prefix.
            mAddress = intent.getStringExtra("address");
        }
        // Runs before setText, so the length filter set here also cuts a longer incoming value.
        // For example, a 12-character name is shown as its first 10.
        setParams(flag);
        mTvTitle.setText(title);
        mEtContent.setText(mValue);

        Editable text = mEtContent.getText();
        // Puts the cursor after the last character, ready for appending.
        Selection.setSelection(text, text.length());
    }

    /**
     * 设置文本框的输入参数
     */
    private void setParams(int i) {
        // Heights are mItemHeight (90) for one row and 180 for the two-row address box. A flag
        // other than 0, 1 or 2 leaves the layout and filters as they are.
        ViewGroup.LayoutParams params = mLlContent.getLayoutParams();
        if (i == 0) {// 姓名，最多10个字
            params.height = mItemHeight;
            mEtContent
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                            10) });
            mEtContent.setSingleLine();
            mEtContent.setHint(R.string.chinese_name_format);
            Lu.e(tag, "设置高度:" + mItemHeight);
        } else if (i == 1) {// 地址,显示2行，最多30个字
            params.height = mItemHeight * 2;
            mEtContent
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                            30) });
            mEtContent.setMaxLines(MAXLINES);
            Lu.e(tag, "设置高度:" + mItemHeight * 2);
        } else if (i == 2) {// 微信号，最多20个字
            mEtContent.setSingleLine();
            params.height = mItemHeight;
            mEtContent
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                            20) });
            // The format hint is made visible only in WeChat mode, where save also checks
            // TextUtil.isWechat.
            mTvFormat.setVisibility(View.VISIBLE);
            Lu.e(tag, "设置高度:" + mItemHeight);
        }
        mLlContent.setLayoutParams(params);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlBack = (RelativeLayout) findViewById(R.id.my_personal_data_edit_iv_back);
        mIvDelete = (ImageView) findViewById(R.id.my_personal_data_edit_iv_delete);
        mTvSave = (TextView) findViewById(R.id.my_personal_data_edit_tv_save);
        mTvTitle = (TextView) findViewById(R.id.my_personal_data_edit_tv_title);
        mTvFormat = (TextView) findViewById(R.id.my_personal_data_edit_tv_format);
        mEtContent = (EditText) findViewById(R.id.my_personal_data_edit_et_content);
        mLlContent = (LinearLayout) findViewById(R.id.my_personal_data_edit_ll_content);

        // 添加点击事件
        mRlBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);

        addTextChangedListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_personal_data_edit_iv_back:
            finish();
            break;
        case R.id.my_personal_data_edit_tv_save:
            save();
            break;
        case R.id.my_personal_data_edit_iv_delete:
            // Clearing is enough; save then refuses the empty text.
            mEtContent.setText("");
            break;

        default:
            break;
        }
    }

    /**
     * 提交保存
     */
    private void save() {
        // The text is trimmed before validation. Checks run in this order: empty, then the name
        // rule in mode 0, then the WeChat rule in mode 2. Address mode only needs non-empty text.
        mValue = mEtContent.getEditableText().toString().trim();
        if (TextUtil.isEmpty(mValue)) {
            TuUtil.show(R.string.content_not_be_empty);
        } else if (flag == 0 && !TextUtil.isChineseName(mValue)) {
            TuUtil.show(R.string.chinese_name_format);
        } else if (flag == 2 && !TextUtil.isWechat(mValue)) {
            // 微信格式判断
            TuUtil.show(R.string.wechat_format);
        } else {
            // 如果有地址，拼接地址
            if (mAddress != null) {
                Lu.e(tag, "之前的地址:" + mAddress);
                // Example: region "A B C" with detail "No.5" is sent as "A-B-C - No.5". mAddress
                // itself is overwritten, but a repeated save after a failed request leaves it
                // unchanged, because it no longer holds spaces.
                mAddress = mAddress.replace(" ", "-");
                Lu.e(tag, "之后的地址:" + mAddress);
                mValue = mAddress + " - " + mValue;
            }
            Lu.e(tag, "mValue:" + mValue);
            Map<String, String> map = new HashMap<String, String>();
            map.put("request_flag", "save");
            // The field name comes from the Intent's "key" extra, so one screen can update any
            // profile field.
            map.put(mKey, mValue);
            initHttpRequest(URLConstant.PERSON_DATA, map);
        }

    }

    /**
     * 请求服务器
     * 
     * @param url
     *            请求的url
     * @param paramsMap
     *            请求的参数
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // 修改时显示加载进度条
        mRlPb.setVisibility(View.VISIBLE);
        // The progress bar stays up until either callback hides it.
        final StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "get请求成功:" + response);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 隐藏加载进度条
                        mRlPb.setVisibility(View.GONE);
                        Log.e(tag, "get请求失败:" + error.getMessage());
                        TuUtil.show(R.string.request_fail);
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
                Map<String, String> headers = null;
                // Attaches the session cookie only when logged in; otherwise Volley's default
                // headers are sent.
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie",
                            "PHPSESSID=" + App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        HttpUtil.request(tag, request);
    }

    /**
     * 解析json数据
     * 
     * @param response
     *            后台返回的json数据
     */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // This local flag is the server's status string and shadows the int field that holds
            // the edit mode.
            String flag = jsonObject.getString("flag");
            // 隐藏加载进度条
            mRlPb.setVisibility(View.GONE);
            if ("01".equals(flag)) {
                // Marks the shared App flag so that other code can tell the profile changed.
                App.hasChangeInfo = true;
                TuUtil.show(R.string.save_success);
                Intent intent = new Intent();
                // The returned value is what was actually sent, so in address mode it includes the
                // region prefix.
                intent.putExtra("value", mValue);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // On failure the server's return_code text is shown as a toast, and the screen
                // stays open for another try.
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑框输入监听
     */
    private void addTextChangedListener() {
        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 判断如果执行回车键超过最大行数，则进行截取
                if (mEtContent.getLineCount() > MAXLINES) {
                    String string = s.toString();
                    int start = mEtContent.getSelectionStart();
                    int end = mEtContent.getSelectionEnd();
                    // 光标无选区且不在首尾时删除光标前一个字符，否则删除最后一个字符
                    if (start == end && start < string.length() && start >= 1) {
                        // 获取光标所在位置前一个字之前的部分和光标后所有的部分
                        string = string.substring(0, start - 1)
                                + string.substring(start);
                    } else {
                        // 去掉最后一个字符
                        string = string.substring(0, s.length() - 1);
                    }
                    mEtContent.setText(string);
                    // After the trimmed text is set, the cursor is placed at its end.
                    mEtContent.setSelection(mEtContent.getText().length());
                }
            }
        });
    }
}
