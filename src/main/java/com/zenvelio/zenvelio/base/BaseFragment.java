/*
 * Gives fragments a cached MainActivity reference, and turns resume and hide or show changes into
 * three abstract callbacks that subclasses implement.
 */
package com.zenvelio.zenvelio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvelio.zenvelio.activity.MainActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until onActivityCreated runs. The cast throws ClassCastException if the host is not a
     * MainActivity.
     */
    public MainActivity mActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(hidden){
            whenHide();
        }else{
            whenShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, and always before whenShow.
        firstShow();
        whenShow();
    }

    /**
     * 在 onResume 时调用
     */
    public abstract void firstShow();

    /**
     * 当这个 fragment 从显示到不显示的时候去干点什么
     */
    public abstract void whenHide();

    /**
     * 当这个 fragment 从不显示到显示的时候去干点什么
     */
    public abstract void whenShow();
}
