/*
 * Lets the user choose a department in two levels and returns it to the caller as an activity
 * result. getDepartment fetches the groups. The left list shows the groups, and the right list
 * shows the child categories of whichever group is selected, starting with the first. Tapping a
 * left row swaps the right list's data. Tapping a right row sets RESULT_OK with the chosen
 * category and its group's id, then finishes. The left adapter's selected index is shared state:
 * the right-hand click reads it to find the group id.
 */
package com.lanvafen.dbt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.DoctorDepartoneAdapter;
import com.lanvafen.dbt.adapter.DoctorDeparttwoAdapter;
import com.lanvafen.dbt.adapter.SelectDepartmentAdapter;
import com.lanvafen.dbt.bean.DepartmentResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDepartmentActivity extends AbsBaseActivity {
    private DoctorDepartoneAdapter mPartOneAdapter;
    private DoctorDeparttwoAdapter mPartTwoAdapter;
    private ListView mPartOneListView, mPartTwoListView;
    private SelectDepartmentAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_select_department);
        setNavigationBarTitleText(R.string.select_department);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mPartOneListView = (ListView) findViewById(R.id.mlistView);
        mPartTwoListView = (ListView) findViewById(R.id.mmlistView);
        // Both adapters start with null data and are only filled when the request succeeds.
        mPartOneAdapter = new DoctorDepartoneAdapter(this, null);
        mPartTwoAdapter = new DoctorDeparttwoAdapter(this, null);
        mPartOneListView.setAdapter(mPartOneAdapter);
        mPartTwoListView.setAdapter(mPartTwoAdapter);
        mPartOneListView.setOnItemClickListener(onItemClickListenerOne);
        mPartTwoListView.setOnItemClickListener(onItemClickListenerTwo);
        getDepartment();//获取科室
        // Marks the first group as selected before any data arrives; the response sets the
        // selection again together with the data.
        mPartOneAdapter.setSelectItem(0);
    }

    public void getDepartment() {
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        Map<String, String> maps = new HashMap<String, String>();
        // The request carries no parameters.
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DEPARTMENT).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DepartmentResult.class, maps, new IVolleyListener<DepartmentResult>() {
            @Override
            public void onResponse(DepartmentResult response) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                // On success the right list shows the children of the first group, which matches
                // the selection at index 0. An empty list leaves the right list empty.
                if (response.code.equals("0")) {
                    mPartOneAdapter.setSelectItem(0);
                    mPartOneAdapter.setData(response.data);
                    if (StringUtils.isListValidate(response.data)) {
                        mPartTwoAdapter.setData(response.data.get(0).child);
                    }


                    List<DepartmentResult.Result> list = response.data;
                    if (StringUtils.isListValidate(list)) {
                        // Logs the first group's name and has no effect on what is shown.
                        AppLogger.d(list.get(0).name);

                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and both lists keep what they held, which is
                // nothing on the first load.
                AndroidUtils.dismissLoading(mLoadingDialog);
                AppLogger.d(error.toString());

            }
        });
    }


    /**
     * Builds a fixed list with one group: group id 10, with two child categories whose ids are 100
     * and 101. It uses the same Result and CategoryInfo shape that the server reply is parsed
     * into.
     */
    private List<DepartmentResult.Result> getPartOneData() {
        List<DepartmentResult.Result> mlist = new ArrayList<>();
        List<DepartmentResult.CategoryInfo> msubList = new ArrayList<DepartmentResult.CategoryInfo>();
        DepartmentResult out = new DepartmentResult();
        // Result and CategoryInfo are inner classes, so each instance is created through an outer
        // DepartmentResult.
        DepartmentResult.Result mResult = out.new Result();
        DepartmentResult.CategoryInfo mCategoryInfo;
        mCategoryInfo = out.new CategoryInfo();
        mCategoryInfo.id = 100;
        mCategoryInfo.name = "神经内科";
        msubList.add(mCategoryInfo);
        mCategoryInfo = out.new CategoryInfo();
        mCategoryInfo.id = 101;
        mCategoryInfo.name = "心血管内科";
        msubList.add(mCategoryInfo);
        mResult.id = 10;
        mResult.name = "内科";
        mResult.child = msubList;
        mlist.add(mResult);
        return mlist;
    }

    AdapterView.OnItemClickListener onItemClickListenerOne = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mPartOneAdapter.setSelectItem(position);
            mPartTwoAdapter.setData(mPartOneAdapter.getData().get(position).child);
            // Setting -1 clears the right-hand selection, because the index carried over from the
            // previous group would point at an unrelated category.
            mPartTwoAdapter.setSelectItem(-1);
        }
    };

    AdapterView.OnItemClickListener onItemClickListenerTwo = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mPartTwoAdapter.setSelectItem(position);
            Intent intent = new Intent(SelectDepartmentActivity.this, AddDoctorActivity.class);
            intent.putExtra("department", mPartTwoAdapter.getData().get(position));
            // deptId is the id of the left group currently marked as selected. For example,
            // tapping a category under the group at index 2 sends that group's id, not the
            // category's id.
            intent.putExtra("deptId",mPartOneAdapter.getData().get(mPartOneAdapter.getSelected()).id);
            // Finishing right after setResult delivers these extras to the activity that started
            // this screen for a result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
