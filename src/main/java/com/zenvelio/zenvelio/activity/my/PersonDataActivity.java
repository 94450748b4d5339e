/*
 * Shows the member profile and saves single-field edits. onCreate binds the views and posts a read
 * to PERSON_DATA, and initParseData fills mMember and the text rows. Taps lead to one of three
 * paths: PersonDataEditActivity for name, WeChat id and address, a dialog that calls save() for
 * birthday and gender, or the album through CameraManager for the avatar. Each successful save or
 * editor result triggers a fresh read, and App.hasChangeInfo is set whenever something changed.
 */
package com.zenvelio.zenvelio.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.PersonDataBean;
import com.zenvelio.zenvelio.common.FlagConstant;
import com.zenvelio.zenvelio.common.RequestCode;
import com.zenvelio.zenvelio.common.URLConstant;
import com.zenvelio.zenvelio.manager.CameraManager;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.VolleyUpload;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.ScreenUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.view.DatePickerDialog;
import com.zenvelio.zenvelio.view.window.AddressWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料:显示会员资料,修改姓名、微信号(PersonDataEditActivity)、地址、生日、性别和头像
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = PersonDataActivity.class.getSimpleName();
	private RelativeLayout mRlBack;
	private ImageView mIvHead;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvGender;
	private TextView mTvBirthday;
	private TextView mTvAddress;
	private TextView mTvWechat;

	/**
	 * Null until the first successful read. onClick uses it to block edits, because the edit paths
	 * read current values from it.
	 */
	private PersonDataBean.Member mMember;
	/**
	 * Created on first use and reused, so its dismiss listener is registered only once.
	 */
	private AddressWindow mAddressWindow;
	/**
	 * The same pattern parses the stored birthday and formats the picked date, so values
	 * round-trip. For example, 1990-05-01 is shown and saved unchanged.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person_data);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		// Views are bound before the request because the response callback writes into them.
		initView();
		initHttp();
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.my_person_data_iv_back);
		mIvHead = (ImageView) findViewById(R.id.my_person_data_iv_head);
		mTvName = (TextView) findViewById(R.id.my_person_data_tv_name);
		mTvPhone = (TextView) findViewById(R.id.my_person_data_tv_phone);
		mTvGender = (TextView) findViewById(R.id.my_person_data_tv_gender);
		mTvBirthday = (TextView) findViewById(R.id.my_person_data_tv_birthday);
		mTvAddress = (TextView) findViewById(R.id.my_person_data_tv_address);
		mTvWechat = (TextView) findViewById(R.id.my_person_data_tv_wechat);

		mRlBack.setOnClickListener(this);
		// Each editable row shares this activity as its click listener, and onClick dispatches on
		// the view id.
		int[] rows = {R.id.my_person_data_rl_head, R.id.my_person_data_rl_name, R.id.my_person_data_rl_gender,
				R.id.my_person_data_rl_birthday, R.id.my_person_data_rl_address, R.id.my_person_data_rl_wechat};
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** 读取会员资料 */
	private void initHttp() {
		// A read sends an empty parameter map. save() posts to the same URL with a request flag,
		// so the parameters alone separate reading from saving.
		HttpUtil.postStringRequest(tag, URLConstant.PERSON_DATA, new HashMap<String, String>(),
				new HttpUtil.OnStringRequestResponse() {
					@Override
					public void onSuccess(String response) {
						initParseData(response);
					}

					@Override
					public void onFail(VolleyError error) {
						TuUtil.show(R.string.request_fail);
					}
				});
	}

	/**
	 * Only a flag of "01" is accepted. Otherwise the server's return_code text is shown as a toast
	 * and the views stay unchanged. The same response string is parsed twice: once as JSON for the
	 * flag, once by Gson into PersonDataBean. Any parse error is printed and leaves the screen as
	 * it was.
	 */
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!"01".equals(jsonObject.getString("flag"))) {
				TuUtil.show(jsonObject.getString("return_code"));
				return;
			}
			mMember = HttpUtil.getGson().fromJson(response, PersonDataBean.class).getMember();
			ImageUtil.setImage(mMember.getImage(), mIvHead, R.drawable.my_head_portrait);
			showText(mTvName, mMember.getName());
			showText(mTvPhone, mMember.getPhone_number());
			// A sex value equal to the string form of FlagConstant.MAN shows "man". Any other
			// value, including null or empty, shows "woman".
			mTvGender.setText(String.valueOf(FlagConstant.MAN).equals(mMember.getSex()) ? R.string.man : R.string.woman);
			showText(mTvBirthday, mMember.getBirthday());
			showText(mTvAddress, mMember.getAddress());
			showText(mTvWechat, mMember.getWechat());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 空的显示"未填写" */
	private void showText(TextView tv, String text) {
		// Empty values, as judged by TextUtil.isEmpty, show the not_filled string instead of a
		// blank row.
		tv.setText(TextUtil.isEmpty(text) ? ResUtil.getStr(R.string.not_filled) : text);
	}

	@Override
	public void onClick(View v) {
		// Back always works. Every other row is ignored until the profile has loaded.
		if (v.getId() != R.id.my_person_data_iv_back && mMember == null) {
			return;	// 资料还没读到
		}
		switch (v.getId()) {
			case R.id.my_person_data_iv_back:
				finish();
				break;
			case R.id.my_person_data_rl_name:
				// The address extra is null here; only the address path fills it.
				edit(FlagConstant.KEY_NAME, mMember.getName(), R.string.person_data_name, FlagConstant.NAME, null,
						RequestCode.PERSON_DATA_NAME);
				break;
			case R.id.my_person_data_rl_wechat:
				edit(FlagConstant.KEY_WECHAT, mMember.getWechat(), R.string.person_data_wechat, FlagConstant.WECHAT, null,
						RequestCode.PERSON_DATA_WECHAT);
				break;
			case R.id.my_person_data_rl_address:
				showWindow(FlagConstant.PW_ADDRESS);
				break;
			case R.id.my_person_data_rl_birthday:
				showWindow(FlagConstant.PW_TIME);
				break;
			case R.id.my_person_data_rl_head:
				showWindow(FlagConstant.PW_HEAD);
				break;
			case R.id.my_person_data_rl_gender:
				showWindow(FlagConstant.PW_GENDER);
				break;
		}
	}

	/** 打开编辑界面,flag: 0姓名 1地址 2微信号 */
	private void edit(String key, String value, int title, int flag, String address, int requestCode) {
		Intent intent = new Intent(this, PersonDataEditActivity.class);
		intent.putExtra(FlagConstant.KEY, key);
		intent.putExtra(FlagConstant.VALUE, value);
		intent.putExtra(FlagConstant.TITLE, ResUtil.getStr(title));
		intent.putExtra(FlagConstant.FLAG, flag);
		intent.putExtra(FlagConstant.KEY_ADDRESS, address);
		startActivityForResult(intent, requestCode);
	}

	private void showWindow(int which) {
		switch (which) {
			case FlagConstant.PW_ADDRESS:
				// 选好省市区后,在编辑界面填详细地址
				if (mAddressWindow == null) {
					// On dismiss, the dim background is restored first. The editor then opens with
					// an empty value, a literal flag of 1 and the chosen region joined by single
					// spaces, for example "A B C", as the address extra.
					mAddressWindow = new AddressWindow(this, "福建省", "龙岩市", "武平县", null,
							new AddressWindow.OnDismissListener() {
								@Override
								public void onDismiss(String province, String city, String district) {
									ScreenUtil.setBgAlpha(PersonDataActivity.this, 1f);
									edit(FlagConstant.KEY_ADDRESS, "", R.string.person_data_address, 1,
											province + " " + city + " " + district, RequestCode.PERSON_DATA_ADDRESS);
								}
							});
				}
				// Dims the activity to half opacity while the window is up. The dismiss listener
				// resets it to 1.
				ScreenUtil.setBgAlpha(this, 0.5f);
				mAddressWindow.showAtBottom(mRlBack);
				break;
			case FlagConstant.PW_TIME:
				DatePickerDialog dialog = new DatePickerDialog();
				try {
					dialog.setSelectedDate(mDateFormat.parse(mMember.getBirthday()));
				} catch (Exception e) {
					// 没填过生日,从今天开始选
				}
				// The latest selectable date is now, so a future birthday cannot be picked.
				dialog.setMaxDate(new Date());
				dialog.show(getSupportFragmentManager(), "birthday");
				dialog.setOnDatePickerClickListener(new DatePickerDialog.OnDatePickerClickListener() {
					@Override
					public void onCancelClick() {
					}

					@Override
					public void onAcceptClick(Date date) {
						// Saves the date as yyyy-MM-dd. save() then reloads, which redraws the
						// birthday row.
						save("birthday", mDateFormat.format(date));
					}
				});
				break;
			case FlagConstant.PW_HEAD:
				// The picked image comes back through onActivityResult, where CameraManager
				// handles it.
				CameraManager.getInst().openAlbum(this);
				break;
			case FlagConstant.PW_GENDER:
				// Item 0 is man and item 1 is woman, so the which index maps straight to
				// FlagConstant.MAN or WOMAN.
				new AlertDialog.Builder(this).setTitle(R.string.person_data_gender).setItems(new String[]{ResUtil.getStr(R.string.man), ResUtil.getStr(R.string.woman)},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								save("sex", String.valueOf(which == 0 ? FlagConstant.MAN : FlagConstant.WOMAN));
							}
						}).show();
				break;
		}
	}

	/** 保存一项资料,成功后重新读取 */
	private void save(String key, String value) {
		Map<String, String> map = new HashMap<>();
		map.put(FlagConstant.REQUEST_FLAG, "save");
		map.put(key, value);
		HttpUtil.postStringRequest(tag, URLConstant.PERSON_DATA, map, new HttpUtil.OnStringRequestResponse() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("01".equals(jsonObject.getString("flag"))) {
						App.hasChangeInfo = true;
						TuUtil.show(R.string.save_success);
						initHttp();
					} else {
						TuUtil.show(jsonObject.getString("return_code"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(VolleyError error) {
				TuUtil.show(R.string.request_fail);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo results are left out here because the avatar is updated locally below, not by a
		// reload.
		if (resultCode == RESULT_OK && requestCode != RequestCode.PHOTO_REQUEST_CODE) {
			// 编辑界面已保存,重新读取
			initHttp();
		}
		// Every result is also given to CameraManager, which receives the request code. Its
		// callback shows the bitmap at once, uploads the file to PERSON_DATA and marks the profile
		// as changed, without re-reading it.
		CameraManager.getInst().onActivityResult(this, requestCode, resultCode, data,
				new CameraManager.OnDisposeListener() {
					@Override
					public void onDispose(Bitmap bitmap, File file) {
						mIvHead.setImageBitmap(bitmap);
						VolleyUpload.fileUpload(URLConstant.PERSON_DATA, file);
						App.hasChangeInfo = true;
					}
				});
	}
}
