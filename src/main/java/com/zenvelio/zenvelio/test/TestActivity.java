/*
 * A test screen that ties public View-taking handlers to small experiments: MD5 display,
 * load-state views, media playback, dialogs, a carousel and activity switching through
 * ExitManager. On creation it loads the layout, registers with ExitManager, looks up its views and
 * posts a Volley form request. A successful JSON response fills mDatas and the carousel. Later
 * carousel jumps read mDatas, either directly or from a background thread that hands random
 * indexes to a static Handler holding the activity weakly.
 */
package com.zenvelio.zenvelio.test;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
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
import com.zenvelio.zenvelio.manager.CameraManager;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.test.java_test.JavaTest;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.Ou;
import com.zenvelio.zenvelio.utils.ScreenUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.view.CarouselImageView;
import com.zenvelio.zenvelio.view.CustomDialog;
import com.zenvelio.zenvelio.view.LoadView;
import com.zenvelio.zenvelio.view.window.AddressWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测试界面
 */
public class TestActivity extends BaseActivity {

    /**
     * Used as the log tag and as the tag HttpUtil.request receives for the carousel request.
     */
    private static final String tag = TestActivity.class.getSimpleName();
    private EditText et;
    private LoadView mLoadView;
    private TextView mAddress;
    private ImageView mCameraIv;
    private CarouselImageView mCarouselImageView;
    /**
     * Stays null until initParseData handles a response whose flag is "01", so both carousel-jump
     * methods need that response to have arrived.
     */
    private List<CarouselImageView.CarouselImageBean> mDatas;
    private TextView mTv1;

    private EditText mMD51;
    private TextView mMD52;
    private TextView mMD53;
    private TextView mMD54;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate()");
        setContentView(R.layout.test);
        ExitManager.getInstance().addActivity(this);
        // Runs after setContentView, because initView's findViewById lookups need the inflated
        // layout.
        init();
    }

    private void init() {
        initView();
        // Only starts the request; the carousel has no data until the response is parsed.
        carouselImage();
    }

    private void initView() {
        et = (EditText) findViewById(R.id.test_et);
        mLoadView = (LoadView) findViewById(R.id.test_load_view);
        mAddress = (TextView) findViewById(R.id.test_tv_address);
        mCameraIv = (ImageView) findViewById(R.id.camera_iv);
        mCarouselImageView = (CarouselImageView) findViewById(R.id.test_carousel_image_view);
        mTv1 = (TextView) findViewById(R.id.test_tv_1);

        mMD51 = (EditText) findViewById(R.id.test_et_md5_1);
        mMD52 = (TextView) findViewById(R.id.test_tv_md5_2);
        mMD53 = (TextView) findViewById(R.id.test_tv_md5_3);
        mMD54 = (TextView) findViewById(R.id.test_tv_md5_4);

        Load.getInst().showDialog(this);
    }

    /**
     * Reads the trimmed text. If it is empty, it passes a message to TuUtil.show and stops;
     * otherwise it writes TextUtil.getMD5's result into mMD52 with an "md5:" prefix. Of the four
     * MD5 views, only mMD52 is written here.
     */
    private void showMD5() {
        String mdStr = mMD51.getEditableText().toString().trim();
        if (TextUtil.isEmpty(mdStr)) {
            TuUtil.show("空的");
            return;
        }
        String md5 = TextUtil.getMD5(mdStr);
        mMD52.setText("md5:" + md5);
    }

    /**
     * MD5
     *
     * @param v
     */
    public void show(View v) {
        showMD5();
    }

    public void hide(View v) {
        // Despite the name, this stops and releases the media player.
        stopMediaPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Lu.e(tag, "onBackPressed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Lu.e(tag, "keyCode=" + keyCode);
        // Both branches make the same super call, so the back key is only logged in addition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Lu.e(tag, "KEYCODE_BACK");
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Seed values for the address label and for the window's initial selection.
     */
    private String province = "福建省";
    private String city = "龙岩市";
    private String district = "武平县";
    private AddressWindow mAddressWindow;

    /**
     * The window is built once, on the first call, with the current province, city and district.
     * Its in-time listener rewrites the label as the selection changes. The background is dimmed
     * to 0.5 before each show and restored to 1.0 in onDismiss.
     */
    private void showAddress(View v) {
        mAddress.setText(province + city + district);
        if (mAddressWindow == null) {
            mAddressWindow = new AddressWindow(getApplicationContext(), province, city, district,
                    new AddressWindow.OnInTimeAddressListener() {
                @Override
                public void onInTimeAddress
                        (String province, String city, String district) {
                    Lu.e(tag, "province=" + province + ",city=" + city + ",district=" + district);
                    mAddress.setText(province + city + district);
                }
            }, new AddressWindow.OnDismissListener() {
                @Override
                public void onDismiss(String province, String city, String district) {
                    ScreenUtil.setBgAlpha(TestActivity.this, 1.0f);
                    TuUtil.show("onDismiss:" + province + city +
                            district);
                }
            });
            ScreenUtil.setBgAlpha(TestActivity.this, 0.5f);
            mAddressWindow.showAtBottom(v);
            Lu.e(tag, "初始化地址选择窗体");
        } else if (!mAddressWindow.isShowing()){
            ScreenUtil.setBgAlpha(TestActivity.this, 0.5f);
            mAddressWindow.showAtBottom(v);
            Lu.e(tag, "显示地址选择窗体");
        } else {
            // Already showing: nothing is done but a log line.
            Lu.e(tag, "地址选择窗体没反应");
        }
    }

    /**
     * 测试 onCreate onDestroy 的调用机制
     */
    private void openMyself() {
        Log.e(tag, "打开自己");
        // Targets this same class, so the results show how onCreate and onDestroy are called for a
        // further launch.
        Intent intent = new Intent(this, TestActivity.class);
        startActivity(intent);
    }

    /**
     * 启动第三方app(酷我音乐)的方法，需要包名+要启动的activity全名
     */
    private void openKuwo() {
        Intent intent4 = new Intent();
        // An explicit component needs both the other app's package and the full class name of its
        // activity; startActivity throws ActivityNotFoundException if that app is not installed.
        ComponentName music = new ComponentName("cn.kuwo.kwmusichd",
                "cn.kuwo.kwmusichd.WelcomeActivity");
        intent4.setComponent(music);
        startActivity(intent4);
    }

    /**
     * 年月日选择控件，可以通过控制时间匹配选择年月
     */
    private DatePickerDialog mDatePickerDialog;
    private void showDatePickerDialog() {
        if (mDatePickerDialog == null) {
            // The month argument is zero-based, so 5 is the sixth month; with a null listener, the
            // picked date is not delivered anywhere.
            mDatePickerDialog = new DatePickerDialog(this,
                    null, 2016, 5, 25);
            mDatePickerDialog.setTitle("Title");

            //set time
            DatePicker datePicker = mDatePickerDialog.getDatePicker();
            // Setting the maximum to the current time stops future days from being chosen.
            datePicker.setMaxDate(System.currentTimeMillis());
            // Shown only when the dialog is first built; later calls do nothing until
            // hideDatePickerDialog clears the field.
            mDatePickerDialog.show();
        }
    }

    /**
     * 关闭日期控件
     */
    private void hideDatePickerDialog() {
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        // Clearing the field makes the next showDatePickerDialog build a fresh dialog.
        mDatePickerDialog = null;
    }

    private CustomDialog mCustomDialog;
    private void showDialog() {
        if (mCustomDialog == null) {
            mCustomDialog.show();
        } else if (mCustomDialog != null && !mCustomDialog.isShowing()){
            mCustomDialog.show();
        }
    }

    /**
     * Both branches drop the reference, so a later show has to supply a new dialog.
     */
    private void hideDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        } else {
            mCustomDialog = null;
        }
    }

    public void load(View v) {
        mLoadView.showLoading();
    }

    public void fail(View v) {
        mLoadView.showFail();
        // The listener is replaced on every call and only shows a message; it sends no request
        // again.
        mLoadView.setFailClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuUtil.show("再次请求");
            }
        });
    }

    public void nodata(View v) {
        mLoadView.showNoData();
    }

    public void hid(View v) {
        mLoadView.hideAll();
    }

    private FileInputStream mFile;
    private MediaPlayer mPlayer;

    /**
     * The count rises only when Ou.isFastClick returns false.
     */
    private void testButton(View v) {
        if (!Ou.isFastClick()) {

            buttonCount++;
            Lu.e(tag, "第" + buttonCount + "次点击按钮");
        }
    }

    int buttonCount = 0;

    private void initThreadPool() {
    }

    private void initJavaTest() {

        //测试java的一些东西
        JavaTest test = new JavaTest();
    }
    
    /**
     * Plays a fixed path; the completion listener only shows a message, and release happens only
     * in stopMediaPlayer.
     */
    private void playMediaPlayer() {
        // 根据路径获取文件
        String audioPath = "/mnt/internal_sd/msc/cbe7929de38c0a0d00cb830f38999a95" +
                ".wav";
        playMediaPlayer(audioPath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                TuUtil.show("播放完成了,释放");
            }
        });
    }

    /**
     * One MediaPlayer is reused. reset puts an existing one back into the idle state, which
     * setDataSource needs before it can be called again. prepare is synchronous and blocks the
     * calling thread until the file is ready. Only IOException is caught and printed.
     */
    private void playMediaPlayer(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer(); //实例化
            } else {
                //防止按钮的重复点击，播放器未释放
                mPlayer.reset();
            }
            //获取音频文件
            mPlayer.setDataSource(filePath);
            //设置播放文件完成的回调
            mPlayer.setOnCompletionListener(onCompletionListener);
            //准备和开始
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop is called only while playing; release followed by null makes the next play create a new
     * player.
     */
    private void stopMediaPlayer() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }

            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The count of bytes read from the file, kept as a short.
     */
    private short mLen;
    private byte[] mBuffer;
    @SuppressWarnings("deprecation")
    AudioTrack mTrack ;
    /**
     * Reads up to 256 * 1024 = 262144 bytes of the file into mBuffer. It then builds one
     * static-mode AudioTrack at 8000 Hz, stereo, 8-bit PCM, sized to mLen bytes, writes the buffer
     * and plays it. The track is created only on the first successful call; later calls write into
     * that same track.
     */
    private void playAudioTrack() {
        String filePath = Environment.getExternalStorageDirectory() + "/cbe7929de38c0a0d00cb830f38999a95.wav";

        try {
            mFile = new FileInputStream(filePath);

            mBuffer = new byte[256 * 1024];
            mLen = (short) mFile.read(mBuffer);

        } catch (Exception e) {
            Log.e("Tom", "Can't open /sdcard/raw.wav " + e.toString());
        }
        // If opening the file failed, mFile stays null and no track is created.
        if (mTrack == null && mFile != null) {
            try {
                //create an audiotrack object
                Log.i("Tom", "file lenth is " + mLen);
                mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO
                        , AudioFormat.ENCODING_PCM_8BIT, mLen, AudioTrack.MODE_STATIC);
            } catch (Exception e) {
                Log.e("Tom", "can't crate an AudioTrack");
            }
        }
        if (mTrack != null) {
            //write audio data to the audiotrack obj
            short len = (short) mTrack.write(mBuffer, 0, mLen);

            Log.i("Tom", "AudioTrack write " + len);
            //start playing
            mTrack.play();
            Log.i("Tom", "AudioTrack play");
        }
    }

    private void stopAudioTrack() {
        mTrack.stop();
    }

    /**
     * nextInt gives 0 to in - 1, and 0 is turned into 1. For in = 5, the possible results are 1 to
     * 4, and 1 comes up twice as often as each other value. in must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    private int getRandom(int in) {
        Random r = new Random();
        int i = r.nextInt(in);
        if (i == 0) {
            i = 1;
        }
        return i;
    }

    private void setCarouselItemByHand() {
        // Index 0 is never chosen, because getRandom maps it to 1.
        int random = getRandom(mDatas.size());
        mCarouselImageView.setCurrentItem(random, true);
    }

    /**
     * A background thread sends 20 messages 2000 ms apart, about 40 seconds in all, each carrying
     * a random index. The size is read once, at the start. The carousel is changed through
     * mTestHandler, not from this thread.
     */
    private void setCarouselItem() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = mDatas.size();
                int i = 0;
                while (i < 20) {
                    SystemClock.sleep(2000);
                    Message m = mTestHandler.obtainMessage(0);
                    m.obj = getRandom(size);
                    mTestHandler.sendMessage(m);
                    i++;
                }
            }
        }).start();
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the activity reachable;
     * messages are skipped once the reference is cleared.
     */
    private static class TestHandler extends Handler {
        WeakReference<TestActivity> wr;
        public TestHandler(TestActivity activity) {
            wr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wr.get() != null) {
                TestActivity testActivity = wr.get();
                switch (msg.what) {
                    case 0: {
                        // The boxed Integer from getRandom is unboxed here; only what 0 is
                        // handled.
                        int i = (int) msg.obj;
                        Lu.e(tag, "切换至:i=" + i);
                        testActivity.mCarouselImageView.setCurrentItem(i, true);
                    }
                }
            }
        }
    }

    /**
     * Built during construction with no Looper argument, so it uses the looper of the thread that
     * creates the activity.
     */
    private TestHandler mTestHandler = new TestHandler(this);

    /**
     * Asks for page 1 of URLConstant.DISCOVER; the response is handled in initParseData.
     */
    private void carouselImage() {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("current_page", "1");
        initHttpRequest(URLConstant.DISCOVER, mMap);
    }

    /**
     * 发起http请求
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // A POST StringRequest. A response goes to initParseData, and an error is only logged.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "发现界面数据请求成功:" + response);
                        /**获取数据*/
                        initParseData(response);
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
                /**一般用于post请求,存在在请求体中,我们只是定义在map里面,在构造请求的时候传入map即可*/
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                //未登录不走这个方法,而走父类方法
                if (App.isLogining) {
                    map = new HashMap<String, String>();
                    map.put("Cookie", "PHPSESSID=" + (App.getSessionId()));
                } else {
                    map = super.getHeaders();
                }
                /**给请求头部加入sessionId,一般是待登录存在的,有时候没有登录的接口也可以使用session*/
                return map;
            }
        };
        //添加到请求队列
        HttpUtil.request(tag, mStringRequest);
    }

    /**
     * 解析请求得到的数据
     *
     * @param result
     */
    protected void initParseData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String flag = object.getString("flag");
            if ("01".equals(flag)) {

                JSONArray mCyclePrcitprodcutJson = object.getJSONArray
                        ("cycle_list");
                mDatas = new ArrayList<>();
                //解析出轮播图的图片，跳转链接
                for (int i = 0; i < mCyclePrcitprodcutJson.length(); i++) {

                    JSONObject jsonItem = mCyclePrcitprodcutJson.getJSONObject(i);
                    CarouselImageView.CarouselImageBean carouselImageBean = HttpUtil
                            .getGson().fromJson(jsonItem.toString
                                    (), CarouselImageView
                            .CarouselImageBean.class);
                    mDatas.add(carouselImageBean);
                }

                mCarouselImageView.setViewData(mDatas, new CarouselImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        TuUtil.show("点击了第" + position + "项");
                    }
                });
            } else {
                /**
                 * 错误的提示语
                 */
                TuUtil.show(R.string.has_no_more);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void initShowData(String result) {
    }

    public void camera(View view) {
        // Despite the name, this jumps the carousel to a random item.
        setCarouselItemByHand();
    }

    public void album(View view) {
        CameraManager.getInst().openAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to CameraManager, whose onDispose callback puts the returned bitmap
        // into mCameraIv.
        CameraManager.getInst().onActivityResult(this, requestCode, resultCode, data, new
                CameraManager.OnDisposeListener() {
            @Override
            public void onDispose(Bitmap bitmap, File file) {
                mCameraIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(tag, "onRestart()");
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(tag, "onSaveInstanceState()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(tag, "onResume()");
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.e(tag, "onNewIntent()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
    }

    public void first(View view) {
        ExitManager.getInstance().travel();
    }

    public void second(View view) {
        // Needs the last activity registered with ExitManager to be a Test2Activity, as opened
        // through fourth, or the cast throws ClassCastException.
        Activity lastActivity = ExitManager.getInstance().getLastActivity();
        Lu.e(tag, "lastActivity=" + lastActivity.getClass().getSimpleName());
        //需要强转
        Test2Activity test2Activity = (Test2Activity) lastActivity;
        test2Activity.destroy();
    }

    public void third(View view) {
        Activity lastActivity = ExitManager.getInstance().getLastActivity();
        Lu.e(tag, "lastActivity=" + lastActivity.getClass().getSimpleName());
        //需要强转
        Test2Activity test2Activity = (Test2Activity) lastActivity;
        // Calls the callback as a plain method; with Test2Activity's override, this logs
        // "onResume" after super.onResume.
        test2Activity.onResume();
    }

    public void fourth(View view) {
        // The opened Test2Activity registers itself with ExitManager, which second and third then
        // depend on.
        Intent intent = new Intent(TestActivity.this, Test2Activity.class);
        startActivity(intent);
    }
}
