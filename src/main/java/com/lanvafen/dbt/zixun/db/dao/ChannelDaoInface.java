/*
 * Declares the channel cache operations: adding one channel and clearing the channel table.
 */
package com.lanvafen.dbt.zixun.db.dao;

import com.lanvafen.dbt.zixun.bean.ChannelItem;

public interface ChannelDaoInface {

	public boolean addCache(ChannelItem channel);

	public void clearFeedTable();
}
