/*
 * Generic pull-to-refresh list screen, where D is the item type and B the response bean whose
 * getAllItems yields Ds. Pulling down calls refleshData, which fetches onGetRefleshDataURL and
 * replaces datas. Pulling up calls loadedData, which builds a query URL from subclass parameters
 * and appends the results. Both paths use GetNewsData, which parses through HttpUtils into
 * getJsonBeanClass and ends the refresh indicator. Tapping a row asks the subclass for a detail
 * fragment and its argument Bundle, then has HomeActivity add it.
 */
package com.taltatra.stock.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.bean.ItemsInterface;
import com.taltatra.stock.utils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ListFragment<D extends ItemsInterface<?>, B extends ItemsInterface<D>> extends BaseFragment {
    public static final String URL_PARAMS_ID = "id";
    protected PullToRefreshListView newsList;
    /**
     * The subclass's adapter must be built over this same list, since results only change datas
     * and call notifyDataSetChanged.
     */
    protected ArrayList<D> datas = new ArrayList<>();
    protected BaseAdapter adapter;

    /**
     * Holds the parameters of the last page-load request.
     */
    private HashMap<String, String> loadedURLParams = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(getLayoutID(), container, false);
        newsList = (PullToRefreshListView) layout.findViewById(getPullToRefleshListViewID());
        adapter = onGetAdatper(getActivity());
        newsList.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up paging.
        newsList.setMode(PullToRefreshBase.Mode.BOTH);
        newsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refleshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadedData();
            }
        });
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = onGetItemClickedFragment(position, view);
                if (fragment != null) {
                    Bundle data = new Bundle();
                    // The click position counts the list's header row, so one is subtracted to
                    // index datas. onGetItemClickedFragment still receives the unshifted position.
                    onSetItemClickedFragmentArgument(data, position - 1);
                    fragment.setArguments(data);
                    ((HomeActivity) getActivity()).addFragment(fragment, data.getInt(PARAMS_CONTAINER_LAYOUT), data.getString(PARAMS_FRAGMENT_NAME));
                }
            }
        });
        // Called after the adapter and listeners are in place, so the subclass can start the first
        // load from here.
        onInitView(layout);
        return layout;
    }

    @Override
    public void refleshData() {
        Log.e("", onGetRefleshDataURL());
        new GetNewsData(true).execute(onGetRefleshDataURL());
    }

    private class GetNewsData extends AsyncTask<String, Integer, B> {

        private boolean isPullDown;

        public GetNewsData(boolean isPullDown) {
            this.isPullDown = isPullDown;
        }

        @Override
        protected B doInBackground(String... params) {
            return HttpUtils.getJsonObject(params[0], getJsonBeanClass());
        }

        @Override
        protected void onPostExecute(B result) {
            // A null bean or null item list leaves datas untouched, but the indicator is still
            // stopped below.
            if (result != null && result.getAllItems() != null) {
                if (isPullDown) {
                    // datas is cleared only on pull-down and only after the response arrives, so
                    // old rows stay visible while loading. A pull-up appends.
                    datas.clear();
                }
                datas.addAll(result.getAllItems());
                adapter.notifyDataSetChanged();
            }
            // Runs on every outcome, so the pull indicator never stays spinning after a failed
            // request.
            newsList.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    public final void loadedData() {
        // With no items loaded there is nothing to page after, so only the indicator is stopped.
        if (datas.size() > 0) {
            loadedURLParams = ongGetLoadedDataURLParams();
            String url = onGetLoadedDataURL() + "?";
            for (Map.Entry<String, String> key : loadedURLParams.entrySet()) {
                url += key.getKey() + "=" + key.getValue() + "&";
            }
            // Drops the trailing separator. For example, params {id=30} give base?id=30& and then
            // base?id=30. An empty map leaves base? and then base. HashMap iteration order decides
            // the parameter order.
            url = url.substring(0, url.length() - 1);
            Log.e("", url);
            new GetNewsData(false).execute(url);
        } else {
            newsList.onRefreshComplete();
        }
    }

    @Override
    public void settingActivity(final HomeActivity activity) {
        // In list screens the header function button acts as back.
        activity.setHeadFunctionButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // This runs from onAttach, so arguments holding PARAMS_TITLE must be set before the
        // fragment is attached.
        activity.setHeadTitle(getArguments().getString(PARAMS_TITLE));
    }

    public abstract void onInitView(View layout);

    public abstract int getLayoutID();

    public abstract int getPullToRefleshListViewID();

    protected abstract void onSetItemClickedFragmentArgument(Bundle data, int position);

    protected abstract Fragment onGetItemClickedFragment(int position, View view);

    public abstract BaseAdapter onGetAdatper(Context context);

    public abstract HashMap<String, String> ongGetLoadedDataURLParams();

    public abstract Class<B> getJsonBeanClass();

    public abstract String onGetLoadedDataURL();

    public abstract String onGetRefleshDataURL();

}
