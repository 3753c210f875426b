/*
 * Login user response whose User type doubles as the ActiveAndroid userInfo table that stores the
 * current user.
 */
package com.lanvafen.dbt.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class UserInfo extends BaseResponse{
	public User data;

	@Table(name = "userInfo")
	public static class User extends Model{
		@Column(name = "fullName")
		public String fullName;
		@Column(name = "headImage")
		public String headImage;
		@Column(name = "userId")
		public long id;
		@Column(name = "username")
		public String username;
		
		public int sex;
		public String birthday;
		public String qrcodeImage;
		public String alias;
		
		
		/**
		 * Ignores a null user or one with id 0; otherwise it empties the table before saving, so
		 * only the last saved user remains.
		 */
		public static void insertOrUpdate(User user){
			if(user!=null&&user.id!=0){
				// keep only a single stored user
				new Delete().from(User.class).execute();
				user.save();
			}
		}
		
		/**
		 * Returns the first stored row, or null when the table is empty.
		 */
		public static User getItem(){
			User user = null;
			List<User> users = new Select().from(User.class).execute();
			if(users.size()>0){
			user = users.get(0);
			}
			
			return user;
		}
	}
}
