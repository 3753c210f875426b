/*
 * Adds nothing to DoctorDeparttwoAdapter; it shows the same CategoryInfo rows under a name used by
 * the department picker.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;

import com.lanvafen.dbt.bean.DepartmentResult;

import java.util.List;

/**
 * 科室列表（即二级科室列表）
 */
public class SelectDepartmentAdapter extends DoctorDeparttwoAdapter {

    public SelectDepartmentAdapter(Context context, List<DepartmentResult.CategoryInfo> list) {
        super(context, list);
    }
}
