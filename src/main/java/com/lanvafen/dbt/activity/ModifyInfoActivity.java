/*
 * Shows a person's profile (avatar, name, sex, age derived from the birthday, job number) from a
 * serialized record passed in the intent under "data", and lets the user change each item. A tap
 * on a row opens a photo chooser, an edit dialog, a sex dialog or a date picker. Each choice is
 * posted to a URL looked up in PublicUrls, and the name, sex and age labels change only after a
 * response with code "0". An avatar change goes from camera or album to a crop step and then to
 * uploadImage, which compresses the cropped bitmap, shows it through mHandler on the main thread
 * and posts the bytes. The camera file path is the one value kept across recreation.
 */
package com.lanvafen.dbt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PersonInfoResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.Req10011;
import com.lanvafen.dbt.bean.Req10012;
import com.lanvafen.dbt.bean.Req10013;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.BitmapDecodeFactory;
import com.lanvafen.dbt.util.BitmapUtil;
import com.lanvafen.dbt.util.ImageUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.BLTNetImageView;
import com.lanvafen.dbt.widgets.BottomDialog;
import com.lanvafen.dbt.widgets.PersonSexDialog;
import com.lanvafen.dbt.widgets.PersonalEditDialog;
import com.lanvafen.dbt.widgets.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.LoadSysSoft;
import rd.framework.core.util.io.FileUtils;
import rd.framework.core.util.io.ImageUtil;
import rd.framework.core.util.io.SdcardUtil;

public class ModifyInfoActivity extends AbsBaseActivity {
	/**
	 * Last sex value chosen in the dialog, as setSexText reads it: 0 shows 女 and any other value
	 * shows 男. It starts at 1.
	 */
	private int sex = 1;

	private RelativeLayout rl_avator, rl_name, rl_age, rl_sex;
	private BLTNetImageView mImageView;
	private String mPicFilePath;
	private TimePickerView pvTime;
	private TextView tv_name, tv_age, tv_sex, tv_job;

	/**
	 * Record from the launching intent; it can be null, and loadPersonInfo then leaves every view
	 * as laid out.
	 */
	private PersonInfoResult.Result mPersonData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackgroundColor(getResources().getColor(R.color.app_content_color));
		setRdContentView(R.layout.activity_modify_personalinfo);
		setNavigationBarTitleText(R.string.person_data);
		setNavigationBarBack(R.drawable.arrow_back_black,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mPersonData = (PersonInfoResult.Result) getIntent().getSerializableExtra("data");
		// Restores the camera output path, so a camera result that arrives after the activity was
		// recreated can still locate the shot.
		if (savedInstanceState != null) {
			mPicFilePath = savedInstanceState.getString("picFilePath");
		}

		initView();
		loadPersonInfo(mPersonData);
	}

	public void initView() {

		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_age.setOnClickListener(clickListener);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(clickListener);
		rl_avator = (RelativeLayout) findViewById(R.id.rl_avator);
		rl_avator.setOnClickListener(clickListener);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_name.setOnClickListener(clickListener);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_job = (TextView) findViewById(R.id.tv_job);

		mImageView = (BLTNetImageView) findViewById(R.id.iv_avtator);

	}

	/**
	 * Shared by the four rows; each case opens its own dialog, and that dialog's callback sends
	 * the upload.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_avator:
				BottomDialog bottomDialog = new BottomDialog(
						ModifyInfoActivity.this);
				bottomDialog.addButton(R.layout.dialog_bottom_btn_positive,
						R.string.photo,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoadSysSoft loadSysSoft = new LoadSysSoft();
								// Stored in a field, and kept with the saved state, because the
								// camera result (request code 2) reads this path to crop the shot.
								// It must be set before the camera is launched.
								mPicFilePath = loadSysSoft.getPicFilePath();
								loadSysSoft.getImageFromCamera(
										ModifyInfoActivity.this, mPicFilePath);
							}
						});
				bottomDialog.addButton(R.layout.dialog_bottom_btn_positive,
						R.string.picture,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoadSysSoft loadSysSoft = new LoadSysSoft();
								// No path is kept here, because the result handled as request code
								// 1 brings the picked image's URI in the result intent.
								loadSysSoft
										.getImageFromAlbum(ModifyInfoActivity.this);
							}
						});

				bottomDialog.addButton(R.layout.dialog_bottom_btn_negative,
						R.string.common_cancle, null);
				bottomDialog.show();
				break;
			case R.id.rl_name:
				final PersonalEditDialog editDialog = new PersonalEditDialog(
						ModifyInfoActivity.this);
				editDialog.setTitle("姓名");
				// Prefilled with the name shown now, so submitting unchanged text resends the same
				// name.
				editDialog.setTextValue(tv_name.getText().toString());
				editDialog.setOnSumbitListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editDialog.dismiss();
						// The dialog closes before the request is sent; the name label changes
						// only when the server answers with code "0".
						upLoadName(editDialog.getTextValue());
					}
				});
				editDialog.show();
				break;
			case R.id.rl_sex:
				final PersonSexDialog sexDialog = new PersonSexDialog(
						ModifyInfoActivity.this);
				sexDialog.setOnChooseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The radio button and its surrounding row both count as a choice. Any
						// other id leaves sex at its previous value, which is still uploaded.
						switch (v.getId()) {
						// 男
						case R.id.rb_nan:
						case R.id.ll_nan:
							sex = 1;
							break;
						// 女
						case R.id.rb_nv:
						case R.id.ll_nv:
							sex = 0;
							break;
						}
						sexDialog.dismiss();
						// 提交性别到服务器
						upLoadSex(sex);
					}
				});
				// The dialog opens on the value shown now: only the exact label 女 maps to 0, and
				// anything else, including an empty label, maps to 1.
				String strSex = tv_sex.getText().toString();
				int currSex = "女".equals(strSex) ? 0 : 1;
				sexDialog.setChooseValue(currSex);
				sexDialog.show();
				break;
			case R.id.rl_age:

				pvTime = new TimePickerView(ModifyInfoActivity.this,
						TimePickerView.Type.YEAR_MONTH_DAY);
				//控制时间范围
				Calendar calendar = Calendar.getInstance();
				// Years stop at the current year, but later days of this year can still be picked,
				// which the listener below rejects.
				pvTime.setRange(1900, calendar.get(Calendar.YEAR));
				pvTime.setTime(new Date());
				pvTime.setCyclic(false);
				pvTime.setCancelable(true);
				pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						Date nowDate = new Date(System.currentTimeMillis());
						// Rejecting future dates also keeps getAge from throwing when setAgeText
						// later shows the new birthday.
						if(date.after(nowDate)){
							showToast("选择的日期不能大于当前日期");
						}else {
							// getTime writes yyyy-MM-dd, the pattern setAgeText parses, so after a
							// code "0" response the chosen date turns straight into the age label.
							upLoadBirthDay(getTime(date));
						}
					}
				});
				pvTime.show();
				break;
			}
		}
	};
	//加载个人信息
	private void loadPersonInfo(PersonInfoResult.Result data) {
		if (data != null) {
			// An empty headImage leaves the avatar view showing whatever the layout set.
			if (!TextUtils.isEmpty(data.headImage)) {
				mImageView.setImageUrl(data.headImage,
						AppApplication.getImageLoader(this));
			}
			//用户名
			tv_name.setText(data.fullName);
			//用户性别
			setSexText(data.sex);
			//用户年龄
			setAgeText(data.birthday);
			//工号
			tv_job.setText(data.jobNumber);
		}
	}
	//设置性别
	private void setSexText(int sex) {
		if (sex == 0)
			tv_sex.setText("女");
		else
			tv_sex.setText("男");
	}
	//设置年龄
	private void setAgeText(String birthDay) {
		// A null or empty birthday, or a string that does not parse as yyyy-MM-dd, leaves the age
		// label unchanged.
		if (!TextUtils.isEmpty(birthDay)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date;
			try {
				date = simpleDateFormat.parse(birthDay);
				int age = getAge(date);
				tv_age.setText(age + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}
	//根据生日算出年龄
	public int getAge(Date dateOfBirth) {

		// Stays 0 when no date is given.
		int age = 0;
		Calendar born = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		if(dateOfBirth!= null) {
			now.setTime(new Date());
			born.setTime(dateOfBirth);
			// Compares full timestamps, so a birth moment later than the current instant throws
			// even on the same day.
			if(born.after(now)) {
				throw new IllegalArgumentException("Can't be born in the future");
			}
			age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// Subtracts a year when this year's birthday has not come yet. For example, born on
			// 27 October of year Y and today is 30 May of year Y+30: 30 - 1 = 29.
			if(now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)))  {
				age -= 1;
			}
		}
		
		return age;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; without it mPicFilePath would be null when the camera result
		// reaches a recreated activity.
		outState.putString("picFilePath", mPicFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop output size is 150 by 150 pixels, raised to 300 by 300 only when the screen is
		// exactly 1080 pixels wide; a 720-pixel-wide screen, for example, crops to 150 by 150.
		int wid = 150, hei = 150;
		// Passed to CropImageUri and also checked below as the request code whose result holds the
		// cropped bitmap.
		final int photoSize = 3;
		// Cancelled or failed results are ignored, so the avatar stays as it was.
		if (resultCode == RESULT_OK) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			if (dm.widthPixels == 1080) {
				wid = hei = 300;
			}
			if (requestCode == 2) {
				LoadSysSoft sysSoft = new LoadSysSoft();
				// For the camera result the returned intent is not read; the image comes from the
				// path saved before launch.
				sysSoft.CropImageUri(this, Uri.fromFile(new File(mPicFilePath)),
						wid, hei, photoSize, true);
			} else if (requestCode == 1) {
				// A result with code 1 carries the picked image's URI; without a URI the flow
				// stops here.
				Uri uri = data.getData();
				if (null != uri) {
					LoadSysSoft sysSoft = new LoadSysSoft();
					sysSoft.CropImageUri(this, uri, wid, hei, photoSize, true);
				}
			} else if (requestCode == photoSize) {
				if (data != null) {
					if (data.getParcelableExtra("data") != null) {
						Bitmap bitmap = data.getParcelableExtra("data");
						  // The cropped bitmap goes straight to upload; the avatar view is
						  // refreshed from uploadImage.
						  uploadImage(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Shows a loading dialog, then on a worker thread crops the bitmap and writes it as a photo
	 * file in the image cache folder on external storage, creating that folder when it is missing.
	 */
	public void handleBitmap(final Bitmap bitmap) {

		mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap crop_bitmap = BitmapDecodeFactory.ImageCrop(bitmap);

				String dir = SdcardUtil.getSDCardPath() + "/" + AppConstants.IMAGE_CACHE_DIR;
				File f = new File(dir);
				if (!f.exists())
					f.mkdir();
				String filePath = dir + "/"
						+ FileUtils.getInstance().getPhotoFileName();
				ImageUtil.saveBitmap(filePath, crop_bitmap);
				BitmapUtil.bitmapToByte(crop_bitmap);
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * mImageView; uploadImage posts its preview bitmap here from a worker thread.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bmap = (Bitmap) msg.obj;
			mImageView.setImageBitmap(bmap);
		}
	};

	/**
	 * Runs on a worker thread so compression and decoding stay off the main thread; the server
	 * reply comes back through the Volley listener.
	 */
	private void uploadImage(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Quality 80; the same bytes are decoded for the preview and uploaded, so the
				// preview matches what the server receives.
				byte[] b = ImageUtils.bitmaptoByte(bitmap, 80);
				AppLogger.d("size = " +b.length);
				Bitmap bmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				Message msg = new Message();
				msg.obj =bmap;
				mHandler.sendMessage(msg);

				PublicUrls.UrlBean bean = PublicUrls.UrlBean.getItem(AppConstants.CODE_UPLOAD_HEADER);
				String url = bean.url;
				if (TextUtils.isEmpty(url))
					AppLogger.e("url null");
				final Avator avator = new Avator();
				avator.headImage = b;
				try {
					// Built only for the log line; the request below serializes avator itself, and
					// Gson writes the byte array as a JSON array of numbers.
					JSONObject jsonObject = new JSONObject(new Gson().toJson(avator));
					AppLogger.d(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				VolleyUtil.getInstance(ModifyInfoActivity.this).doGsonObjRequestPost(url, avator,BaseResponse.class, new IVolleyListener<BaseResponse>() {
                           @Override
                           public void onResponse(BaseResponse response) {
							   // Either outcome dismisses mLoadingDialog, the inherited dialog
							   // field.
							   if(response.code.equals("0")){
								   showToast(R.string.uploadSuccess);
							   }else {
								   showToast(response.message);
							   }
							   AndroidUtils.dismissLoading(mLoadingDialog);

						   }
						   @Override
						   public void onErrorResponse(VolleyError error) {
							   showToast(R.string.uploadFail);
							   AndroidUtils.dismissLoading(mLoadingDialog);
						   }
					   });
			}
		}).start();
	}

	/**
	 * Formats in the default time zone; a new formatter is made on each call.
	 */
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * Request body for the avatar upload, holding the compressed image bytes.
	 */
	class Avator {
		public byte[] headImage;
	}
	//修改姓名
	public void upLoadName(final String name) {
		Req10011 req10011 = new Req10011();
		req10011.fullName = name;
		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_PERSON_INFO_NAME).url;
		VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10011,
				BaseResponse.class, new IVolleyListener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						// Only code "0" updates the label; other codes and network errors leave
						// the old name shown with no message.
						if (response.code.equals("0")) {
							tv_name.setText(name);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	//上传性别
	public void upLoadSex(final int sex) {
		Req10012 req10012 = new Req10012();
		req10012.sex = sex;
		PublicUrls.UrlBean bean = PublicUrls.UrlBean.getItem(AppConstants.CODE_PERSON_INFO_SEX);
		String url = bean.url;
		VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10012,
				BaseResponse.class, new IVolleyListener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						// On code "0" the label is redrawn from the value that was sent, not from
						// the response.
						if (response.code.equals("0")) {
							setSexText(sex);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
    //修改生日
	public void upLoadBirthDay(final String birthDay) {
		Req10013 req10013 = new Req10013();
		req10013.birthday = birthDay;
		PublicUrls.UrlBean bean = PublicUrls.UrlBean.getItem(AppConstants.CODE_BIRTHDAY);
		String url = bean.url;
		VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10013,
				BaseResponse.class, new IVolleyListener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						// On code "0" the age label is recomputed from the date that was just
						// sent.
						if (response.code.equals("0")) {
							setAgeText(birthDay);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

}
