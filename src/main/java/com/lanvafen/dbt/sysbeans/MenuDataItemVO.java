/*
 * Holds one menu entry: icon, label, text colors, a tag, a target class, an attached fragment, and
 * a message badge background and count. Plain getters and setters fill it, with Context overloads
 * that resolve resource ids when set, and clone produces a reusable copy.
 */
package com.lanvafen.dbt.sysbeans;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class MenuDataItemVO {
    private Drawable mIconDrawable;

    private String mText;
    private ColorStateList mTextColorStateList;

    /**
     * The target class is stored by name and resolved again on every getActivityClass call.
     */
    private String mClass;
    private String mTag;
    private Fragment mfragment;

    private Drawable mMsgTipBgDrawable;
    /**
     * The badge count starts at 0 until setMsgNum is called.
     */
    private int mMsgNum = 0;


    public Class<?> getActivityClass() {
        // Returns null when the stored name cannot be loaded, because the ClassNotFoundException
        // is swallowed.
        Class c = null;
        try {
            c = Class.forName(mClass);
        } catch (ClassNotFoundException e) {
        }
        return c;
    }

    public void setActivityClass(Class<?> mclass) {
        // Only the name is kept; a null argument throws NullPointerException here.
        this.mClass = mclass.getName();
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public Fragment getfragment(){return mfragment;}

    public String getText() {
        return mText;
    }

    public String getTag() {
        return mTag;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
    }

    public void setIconDrawableResourceId(Context context, int iconDrawableReourceId) {
        // The drawable is loaded once from the given Context's resources when set, not looked up
        // later.
        this.mIconDrawable = context.getResources().getDrawable(iconDrawableReourceId);
    }

    public void setFragment(Fragment fragment){
        this.mfragment = fragment;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public ColorStateList getTextColorStateList() {
        return mTextColorStateList;
    }

    public void setTextColorDrawable(ColorStateList textColorStateList) {
        this.mTextColorStateList = textColorStateList;
    }

    public void setTextColorDrawable(Context context, int textColorDrawableResourceId) {
        this.mTextColorStateList = context.getResources().getColorStateList(textColorDrawableResourceId);
    }

    public Drawable getMsgTipBgDrawable() {
        return mMsgTipBgDrawable;
    }

    public void setMsgTipBgDrawable(Drawable msgTipBgDrawable) {
        this.mMsgTipBgDrawable = msgTipBgDrawable;
    }

    public void setMsgTipBgDrawable(Context context, int msgTipBgDrawableResourceId) {
        this.mMsgTipBgDrawable = context.getResources().getDrawable(msgTipBgDrawableResourceId);
    }

    public int getMsgNum() {
        return mMsgNum;
    }

    public void setMsgNum(int msgNum) {
        this.mMsgNum = msgNum;
    }


    /**
     * 拷贝对象，复用
     */
    @Override
    public MenuDataItemVO clone() {
        // Builds a new instance field by field rather than calling Object.clone. The drawables,
        // color list and fragment are shared with the source, so changing one of those objects
        // affects both copies, while text, tag, class name and count stay independent.
        MenuDataItemVO dataItem = new MenuDataItemVO();

        dataItem.mIconDrawable = this.mIconDrawable;

        dataItem.mText = this.mText;
        dataItem.mTextColorStateList = this.mTextColorStateList;

        dataItem.mClass = this.mClass;
        dataItem.mTag = this.mTag;
        dataItem.mfragment = this.mfragment;

        dataItem.mMsgTipBgDrawable = this.mMsgTipBgDrawable;
        dataItem.mMsgNum = this.mMsgNum;

        return dataItem;
    }
}
