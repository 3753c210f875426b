/*
 * Shows a picker of job-title dictionary entries and hands the tapped entry back to the calling
 * screen. onCreate sets up the list and adapter, then getData reads the TYPE_DIC_JOB_TITLE entries
 * on a background thread and posts them to handler. The handler runs on the main thread because it
 * is created with the activity; it closes the loading dialog and fills the adapter.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.SelectJobTitleAdapter;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.util.AndroidUtils;

import java.util.List;

public class SelectJobTitleActivity extends AbsBaseActivity {
    private ListView mListView;

    private SelectJobTitleAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_select_job_title);
        setNavigationBarTitleText(R.string.select_job_title);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.mListView);
        // The adapter must exist before getData runs, since the handler writes the loaded list
        // into it.
        mAdapter = new SelectJobTitleAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        getData();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SelectJobTitleActivity.this, AddDoctorActivity.class);
            // The position indexes the adapter's current list, so taps only work once setDatas has
            // filled it. The Intent only carries the result for setResult and does not start
            // AddDoctorActivity.
            intent.putExtra("jobTitle", mAdapter.getDatas().get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public void getData() {
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread so the dictionary read does not block the UI; the list
                // travels in msg.obj rather than being applied to views here.
                List<DictDatasModel.DictDatasModelBean> data = DictDatasModel.DictDatasModelBean.getDicDataList(AppConstants.TYPE_DIC_JOB_TITLE);
                Message msg = new Message();
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AndroidUtils.dismissLoading(mLoadingDialog);
            List<DictDatasModel.DictDatasModelBean> data = (List<DictDatasModel.DictDatasModelBean>) msg.obj;
            mAdapter.setDatas(data);
        }
    };

}
