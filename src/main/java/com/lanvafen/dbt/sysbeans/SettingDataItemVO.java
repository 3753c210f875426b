/*
 * Plain public-field holder for one settings list row; int resource ids default to 0 and the flag
 * to false until set.
 */
package com.lanvafen.dbt.sysbeans;

import android.graphics.Bitmap;

/***
 * 设置数据item实体类
 */

public class SettingDataItemVO {
    public Bitmap rightContentImage;    // 右侧内容的图片
    public String itemTitle;            // 列表项标题
    public int rightContentImageResId;  // 右侧图片资源Id
    public String rightTextContent;

    public int leftContentTipImageResId;    // 列表标题后面加一个图标
    public int leftIconResId;   // 列表项前面图片资源
    public int rightArrowResId;
    public boolean isShowDefaultRightArrow; // 是否显示默认右箭头
}
