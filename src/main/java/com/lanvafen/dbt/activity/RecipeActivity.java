/*
 * Shows the barcodes of a doctor's recipes in a list and lets the user open a scanner for that
 * doctor. onCreate builds the navigation bar and the list, then reads the doctor id from the
 * launching intent. onResume requests the recipe list each time the screen resumes, including the
 * first start, so returning from the scanner refreshes it. Each reply feeds RecipeAdapter, which
 * draws one barcode per row, and an empty-state view is attached to the list after every reply.
 */
package com.lanvafen.dbt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zbar.lib.CaptureActivity;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.RecipeListResult;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeActivity extends AbsBaseActivity {

  ListView mListViewRecipe;
  RecipeAdapter mAdapter;
  /**
   * Read from the "doctorId" extra, with 0 as the default; it is both the query parameter and the
   * extra passed on to the scanner.
   */
  private long doctorId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRdContentView(R.layout.activity_recipe);
    setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    setNavigationBarTitleText(R.string.title_scan);
    setNavigationBarRightText(R.string.title_right_scan, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RecipeActivity.this, CaptureActivity.class);
        // The id is read when the button is clicked, and by then onCreate has set it.
        intent.putExtra("doctorId", doctorId);
        startActivity(intent);
      }
    });
    initView();
    // This runs after initView but before onResume, so the first request already uses the intent's
    // id.
    doctorId = getIntent().getLongExtra("doctorId", 0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getRecipeInfo(doctorId);
  }

  public void getRecipeInfo(long doctorId) {
    // Both callbacks dismiss the loading dialog, so a failed request does not leave it showing.
    mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
    Map<String, String> maps = new HashMap<String, String>();
    maps.put("doctorId", doctorId + "");
    String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_RECIPE).url;
    VolleyUtil.getInstance(this).doGsonObjRequestGet(url, RecipeListResult.class, maps, new IVolleyListener<RecipeListResult>() {
      @Override
      public void onResponse(RecipeListResult response) {
        AndroidUtils.dismissLoading(mLoadingDialog);
        // A code of "0" marks success; any other code shows the server's message and leaves the
        // rows as they were.
        if ("0".equals(response.code)) {
          List<RecipeListResult.RecipeBean> data = response.data;
          mAdapter.setData(data);
        } else {
          AndroidUtils.showToast(getApplicationContext(), response.message);
        }
        // This runs on every reply, whatever its code, so the empty view is in place before the
        // list can show zero rows.
        setCustomerEmptyView(mListViewRecipe, R.drawable.empty_search, R.string.no_scan);

      }

      @Override
      public void onErrorResponse(VolleyError error) {
        AndroidUtils.dismissLoading(mLoadingDialog);
      }
    });
  }

  protected void setCustomerEmptyView(ListView listView, int src, int textId) {
    View emptyView = getLayoutInflater().inflate(
      R.layout.common_listview_empty, null, false);
    TextView textView = (TextView) emptyView.findViewById(R.id.text_empty);
    ImageView imageSrc = (ImageView) emptyView.findViewById(R.id.image_empty);
    imageSrc.setImageResource(src);

    textView.setText(getString(textId));

    // Each call builds a new empty view, so the previous one is removed from the parent first;
    // otherwise each refresh would add another full-size view beside the list.
    if (listView.getEmptyView() != null) {
      ((ViewGroup) listView.getParent()).removeView(listView.getEmptyView());
    }
    ((ViewGroup) listView.getParent()).addView(emptyView, AbsListView.LayoutParams.MATCH_PARENT,
      AbsListView.LayoutParams.MATCH_PARENT);
    // From here the ListView switches between this view and its rows according to the adapter's
    // count.
    listView.setEmptyView(emptyView);
  }


  private void initView() {
    mListViewRecipe = (ListView) findViewById(R.id.lv_recipe);
    mAdapter = new RecipeAdapter(this);
    mListViewRecipe.setAdapter(mAdapter);
  }

  static class ViewHolder {
    TextView recipeCode;
  }

  class RecipeAdapter extends BaseAdapter {
    Context mContext;
    List<RecipeListResult.RecipeBean> mList;

    public RecipeAdapter(Context context) {
      mContext = context;
    }

    public void setData(List<RecipeListResult.RecipeBean> list) {
      mList = list;
      this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // There are zero rows unless isListValidate accepts the list, so getView is only reached for
      // positions inside mList.
      return StringUtils.isListValidate(mList) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Rows are inflated once and then recycled; the holder stored as the tag saves the
        // findViewById lookup each time a row is reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_recipe_list_item, null);
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.recipeCode = (TextView) convertView.findViewById(R.id.tv_code);
        convertView.setTag(mViewHolder);
      }
      ViewHolder viewHolder = (ViewHolder) convertView.getTag();
      RecipeListResult.RecipeBean recipe = mList.get(position);
      // An empty barcode clears the row, which may have been another item's.
      if (!TextUtils.isEmpty(recipe.barcode)) {
        viewHolder.recipeCode.setText(recipe.barcode);
      } else {
        viewHolder.recipeCode.setText("");
      }
      return convertView;
    }
  }
}
