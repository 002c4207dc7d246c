/*
 * Base for fragments hosted by HomeActivity that restyle its shared header. onAttach saves the
 * host's navigation and header state into private fields and then calls the subclass's
 * settingActivity. onDestroy writes the saved state back and removes the fragment's head view.
 * Each fragment therefore restores the header it found, provided the host is a HomeActivity
 * (otherwise the casts fail). Stacked fragments must also be destroyed in the reverse of their
 * attach order, or an earlier snapshot overwrites a later one.
 */
package com.taltatra.stock.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltatra.stock.HomeActivity;

/**
 * 本类为Fragment的父类，本类继承自Fragment
 * 由于被HomeActivity管理，所以添加共用的方法：
 * 附加时保存HomeActivity的状态，销毁时恢复
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 在附加到HomeActivity时调用，
     * 子类在此设置HomeActivity的头部（标题、头功能按钮等）
     *
     * @param activity 体现上下文
     */
    public abstract void settingActivity(HomeActivity activity);

    /**
     * removeHeadView removes this field, not the view passed to addHeadView. Removal only matches
     * if the subclass stores its head view here.
     */
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saving must happen before settingActivity, so the snapshot holds the host's state from
        // before this fragment changed it.
        saveHomeActivityState((HomeActivity) activity);
        settingActivity((HomeActivity) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy comes before onDetach, so getActivity still returns the host here.
        recoverHomeActivityState((HomeActivity) getActivity());
    }

    public void saveHomeActivityState(HomeActivity activity) {
        homeActivityNavigationVisible = activity.getNavigationVisible();
        homeActivityHeadFunctionButtonDrawable = activity.getHeadFunctionButtonPic();
        homeActivityHeadTitleColor = activity.getHeadTitleColor();
        homeActivityHeadBackground = activity.getHeadBackground();
        homeActivityHeadMyInfoButtonVisible = activity.getHeadMyInfoButtonVisible();
        homeActivityHeadTitleText = activity.getHeadTitle();
        homeActivityHeadFunctionButtonOnClickListener = activity.getHeadFunctionButtonOnClick();
    }

    public void recoverHomeActivityState(HomeActivity activity) {
        activity.setNavigationVisible(homeActivityNavigationVisible);
        activity.setHeadFunctionButtonPic(homeActivityHeadFunctionButtonDrawable);
        activity.setHeadTitleColor(homeActivityHeadTitleColor);
        activity.setHeadBackground(homeActivityHeadBackground);
        activity.setHeadMyInfoButtonVisible(homeActivityHeadMyInfoButtonVisible);
        activity.setHeadTitle(homeActivityHeadTitleText);
        activity.setHeadFunctionButtonOnClick(homeActivityHeadFunctionButtonOnClickListener);
        // Runs after every setter, so the fragment's own header child is removed as the last
        // restore step.
        removeHeadView();
    }

    /**
     * Adds a child view to the host's header. Pair it with storing the same view in the view field
     * so the restore can remove it.
     */
    public void addHeadView(View view) {
        ((HomeActivity) getActivity()).addHeadChildView(view);
    }

    public void removeHeadView() {
        ((HomeActivity) getActivity()).removeHeadChildView(view);
    }

    /**
     * These fields are written by saveHomeActivityState and read only by recoverHomeActivityState.
     */
    private Drawable homeActivityHeadFunctionButtonDrawable;
    private String homeActivityHeadTitleText;
    private View.OnClickListener homeActivityHeadFunctionButtonOnClickListener;
    private int homeActivityHeadTitleColor;
    private int homeActivityHeadBackground;
    private int homeActivityNavigationVisible;
    private boolean homeActivityHeadMyInfoButtonVisible;


    /**
     * 恢复显示用，默认不做任何事，子类可按需重写
     */
    public void onRecoverDisplay() {
    }

    /**
     * 此方法是刷新数据用的，一般来说进行首次请求时用也可以使用此方法
     */
    public abstract void refleshData();

    /**
     * Bundle keys. ListFragment reads PARAMS_CONTAINER_LAYOUT and PARAMS_FRAGMENT_NAME from the
     * item-click bundle, and PARAMS_TITLE from its own arguments.
     */
    public static final String PARAMS_FRAGMENT_NAME = "fragment name";
    public static final String PARAMS_CONTAINER_LAYOUT = "container layout";
    public static final String PARAMS_TITLE = "head title";
    public static final String PARAMS_NAVIGATION_VISIBLE = "navigation visible";

}
