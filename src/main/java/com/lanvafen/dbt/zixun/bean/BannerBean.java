/*
 * Response holding a list of banner items, each with its ids, data type, description, link or
 * content, display order, image and display time window, all carried as strings.
 */
package com.lanvafen.dbt.zixun.bean;

import com.lanvafen.dbt.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BannerBean extends BaseResponse implements Serializable{

    /**
     * Fixed version numbers let serialized instances stay readable while the class fields remain
     * compatible.
     */
    private static final long serialVersionUID = -2437548505381468562L;
    
    public List<BannerItem> data;
    
    public class BannerItem implements Serializable {

        private static final long serialVersionUID = -8215651789077631947L;
        
        public String id; // 唯一键
        public String groupId; // 分组ID
        public String dataId; // 数据ID
        public String dataType; // 数据类型
        public String description; // 描述
        public String forwardUrl; // 转发链接，或是资讯内容
        public String rank; // 展示顺序
        public String appType; // 工程类型
        public String coverImage; // 图片url
        public String beginTime; // 开始时间
        public String endTime; // 结束时间
    }
}
