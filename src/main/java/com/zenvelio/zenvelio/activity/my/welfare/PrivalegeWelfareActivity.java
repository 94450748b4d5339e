/*
 * Hosts two tabs, a member-privilege list and a free-welfare list, in one content container. It
 * switches between them with hide and show transactions on the support FragmentManager. Each
 * fragment is created and added on the first selection of its tab and then kept, so its state
 * survives tab switches. Opening the screen simulates a tap on the first tab.
 */
package com.zenvelio.zenvelio.activity.my.welfare;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.fragment.my.FreeWelfareFragment;
import com.zenvelio.zenvelio.fragment.my.MemberPrivilegeFragment;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.ResUtil;

public class PrivalegeWelfareActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = PrivalegeWelfareActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private TextView mTxtOne,mTxtTwo;
    private View line_one, line_two;
    /**
     * Both fragments stay null until their tab is first selected; each is created only once per
     * activity instance.
     */
    private MemberPrivilegeFragment f1;
    private FreeWelfareFragment f2;
    private FragmentManager mFM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_privilege_welfare);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }
    private void init() {
        initView();
    }
    private void initView() {
        mFM = getSupportFragmentManager();
        mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
        mTxtOne = (TextView) findViewById(R.id.privilege_welfare_tv_one);
        mTxtTwo = (TextView) findViewById(R.id.privilege_welfare_tv_two);
        line_one = findViewById(R.id.privilege_welfare_line_one);
        line_two = findViewById(R.id.privilege_welfare_line_two);
        mTxtOne.setOnClickListener(this);
        mTxtTwo.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        // Must follow setOnClickListener, since performClick runs onClick at once to select the
        // first tab and add its fragment.
        mTxtOne.performClick();
    }
    @Override
    public void onClick(View v) {
        // Each tab branch restyles both tabs, hides the other fragment if it exists, then adds or
        // shows its own.
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.common_rl_back:
                finish();
                break;
            case R.id.privilege_welfare_tv_one:
                ft = mFM.beginTransaction();
                mTxtOne.setSelected(true);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                mTxtTwo.setSelected(false);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                if(null!=f2)
                    ft.hide(f2);
                if(f1 == null){
                    f1 = new MemberPrivilegeFragment();
                    ft.add(R.id.privilege_welfare_fl_content, f1);
                }else{
                    // If this tab's fragment is already visible, the break leaves the transaction
                    // uncommitted, so only the restyling takes effect.
                    if(!f1.isVisible())
                        ft.show(f1);
                    else
                      break;
                }
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // is saved, at the cost of losing it if that state is restored.
                ft.commitAllowingStateLoss();
                break;

            case R.id.privilege_welfare_tv_two:
                ft = mFM.beginTransaction();
                mTxtOne.setSelected(false);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                
                mTxtTwo.setSelected(true);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_purple)); 
                if(null!=f1)
                    ft.hide(f1);
                // Mirrors the first tab: the free-welfare fragment is added once, then only shown
                // or hidden.
                if(f2==null){
                    f2 = new FreeWelfareFragment();
                    ft.add(R.id.privilege_welfare_fl_content, f2);
                }else{
                    if(!f2.isVisible())
                        ft.show(f2);
                    else
                      break;
                }
                ft.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
