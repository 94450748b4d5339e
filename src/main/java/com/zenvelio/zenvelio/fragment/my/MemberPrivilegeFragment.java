/*
 * Shows member privilege coupons as a paged pull-to-refresh list loaded by POST, opens a coupon's
 * detail screen on tap, and deletes a coupon after a confirm dialog on long press. init wires the
 * status views, creates the shared mData list and the adapter built on it, sets up the listeners
 * and asks for page 1. Every load runs initHttp, then initHttpRequest, then initParseData, which
 * appends to mData and switches between the progress, data, empty and net-fail views. A deletion
 * runs from the long press through showDeleteDialog, deleteHttpRequest and deleteParseData, with
 * mDeletePosition carrying the chosen row between these steps.
 */
package com.zenvelio.zenvelio.fragment.my;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.my.welfare.PrivalegeCouponDetailActivity;
import com.zenvelio.zenvelio.adapter.LvMemberPrivilegeAdapter;
import com.zenvelio.zenvelio.bean.MyMemberPrivilegeBean;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberPrivilegeFragment extends Fragment {
    private static final String tag = MemberPrivilegeFragment.class.getSimpleName();
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private View mView;
    private LinearLayout mLlNetFail;
    private List<MyMemberPrivilegeBean.MyCouponListBean> mData;
    private LvMemberPrivilegeAdapter mAdapter;
    private PullToRefreshListView mPullLv;
    /**
     * Last page number asked for; 0 means none yet, since initHttp adds one before building each
     * request.
     */
    private int mCurrentPage;
    /**
     * Static, so it is shared by all instances; onResume reads it and clears it, and reloads from
     * page 1 when it was true.
     */
    public static boolean hasUsedSuccess = false;
    /**
     * Index into mData picked by the last long press; both the dialog's confirm button and
     * deleteParseData read it.
     */
    private int mDeletePosition;
    /**
     * Kept so showDeleteDialog can tell whether a dialog is already on screen and avoid opening a
     * second one.
     */
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_member_privilege, container, false);
        // mView must be set before init, because initStyleView and the list lookup search inside
        // it.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Lu.e(tag, "onResume");
        // Resetting the page to 0 and clearing mData before initHttp makes the reload request page
        // 1 and replace the rows instead of appending after them.
        if (hasUsedSuccess) {
            hasUsedSuccess = false;
            mCurrentPage = 0;
            mData.clear();
            initHttp();
        }
    }

    public void init() {
        // Status views come first, and mData with its adapter must exist before initPullView
        // attaches the adapter; the retry button calls init again, which rebuilds the list and
        // adapter from an empty state.
        initStyleView();
        mData = new ArrayList<>();
        mAdapter = new LvMemberPrivilegeAdapter(mData);
        mPullLv = (PullToRefreshListView) mView.findViewById(R.id.my_member_privilege_pull_listview);
        initPullView();
        mCurrentPage = 0;
        initHttp();
    }


    private void initPullView() {
        mPullLv.setAdapter(mAdapter);
        // BOTH enables the pull-down header and the pull-up footer, routed to the two callbacks
        // below.
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: with the counter back at 0 and the list empty,
                // initHttp asks for page 1.
                mCurrentPage = 0;
                mData.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the counter and the rows, so after pages 1 and 2 are loaded this
                // asks for page 3 and the result is appended.
                initHttp();
            }
        });
        ILoadingLayout startLabels = mPullLv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下来达到一定距离时，显示的提示


        ILoadingLayout endLabels = mPullLv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 加载时
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉达到一定距离时，显示的提示

        mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表位置包含刷新头部，需减一；点击底部布局时忽略
                int index = position - 1;
                if (index < 0 || index >= mData.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PrivalegeCouponDetailActivity.class);
                // The row's request id travels to the detail screen as the "id" extra.
                intent.putExtra("id", mData.get(index).getRequest_id());
                startActivity(intent);
            }
        });
        ListView listView = mPullLv.getRefreshableView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the click handler: position 0 is the refresh header and
                // index mData.size() is the footer added below, and both are rejected; returning
                // true consumes the long press.
                int index = position - 1;
                if (index < 0 || index >= mData.size()) {
                    return false;
                }
                mDeletePosition = index;
                showDeleteDialog();
                return true;
            }
        });

        // Inflated with no parent and added after the data rows, so its list position is
        // mData.size() + 1, which the bounds checks in both listeners turn away.
        View footerView = LayoutInflater.from(AppUtil.getContext()).inflate(R.layout.footer_fragment_member_privilege, null);
        listView.addFooterView(footerView);
    }


    private void initHttp() {
        // The counter advances before the request is built, so from 0 it sends current_page "1".
        mCurrentPage += 1;
        Map<String, String> map = new HashMap<>();
        map.put("current_page", String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.MEMBER_PRIVILEGE, map);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // POSTs paramsMap as form fields; a successful body goes to initParseData, and any Volley
        // error switches to the net-fail view.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, tag + "请求成功:" + response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                Log.e(tag, tag + "请求失败:" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Copied into a new map each time Volley asks for the body params.
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap;
                // While logged in, the session id is sent as a PHPSESSID cookie; otherwise
                // Volley's default headers are used.
                if (App.isLogining) {
                    headerMap = new HashMap<>();
                    headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headerMap = super.getHeaders();
                }
                return headerMap;
            }
        };
        HttpUtil.request(tag, request);
    }

    private void initParseData(String response) {
        try {
            // A flag of "01" means the page has coupons to append; any other flag means no rows
            // came back, which shows the empty view when nothing is listed yet and only a "no
            // more" toast when rows are already shown.
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                MyMemberPrivilegeBean myMemberPrivilegeBean = HttpUtil.getGson().fromJson(response, MyMemberPrivilegeBean.class);
                // Appending to mData, the list the adapter was built on, followed by
                // notifyDataSetChanged, is what makes the new rows appear.
                mData.addAll(myMemberPrivilegeBean.getMy_coupon_list());
                mAdapter.notifyDataSetChanged();

            } else {
                // 判断是否有数据
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    TuUtil.show(R.string.has_no_more);
                }
            }
            // Ends the header or footer refresh animation after either branch.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated long presses do not stack dialogs.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.notice)
                    .setMessage(R.string.does_delete)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is read when confirm is pressed, not when the dialog opened,
                            // and its request id is sent as coupon_id; cancel has no listener and
                            // just closes the dialog.
                            MyMemberPrivilegeBean.MyCouponListBean bean = mData.get(mDeletePosition);
                            Map<String, String> deleteMap = new HashMap<>();
                            deleteMap.put("coupon_id", bean.getRequest_id());
                            deleteHttpRequest(URLConstant.DELETE_MEMBER_PRIVILEGE, deleteMap);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    private void deleteHttpRequest(String url, final Map<String, String> paramsMap) {
        // Same POST and cookie handling as the list request, but a failure is only logged and the
        // row stays in the list.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                deleteParseData(response);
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
                Map<String, String> headerMap;
                if (App.isLogining) {
                    headerMap = new HashMap<>();
                    headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headerMap = super.getHeaders();
                }
                return headerMap;
            }
        };
        HttpUtil.request(tag, request);
    }

    protected void deleteParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
                // Removes the row only after the server answers "01", using the index saved at the
                // long press.
                mData.remove(mDeletePosition);
                mAdapter.notifyDataSetChanged();
                // 判断删除后条目是否为空，如果没有数据时显示空布局
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                }
            } else {
                // On any other flag, the server's return_code value is shown as the toast text.
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStyleView() {
        // Finds the progress, no-data and net-fail containers that ShowTool switches between.
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebuilds everything through init only when a network is connected;
                // otherwise a toast says the network is unavailable.
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        // The fragment starts on the progress view and stays there until the first response or
        // error arrives.
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }
}
