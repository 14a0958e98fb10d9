/*
 * Loads one message from the ts_messages table into a NotificationSimpleBean, using a record
 * database handle taken from MyApplication when the object is built.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.NotificationSimpleBean;
import com.brivetro.highstudent.utils.LoginHelper2;

public class MessageDao2 {
	
	private SQLiteDatabase database;
	private static volatile MessageDao2 messageDao;
	/**
	 * Double-checked creation on the volatile field means the first caller builds the shared
	 * instance. Later calls return that same instance whatever context they pass.
	 */
	public static MessageDao2 getInstance(Context mContext){
		if(messageDao == null){
			synchronized (LoginHelper2.class) {
				if (messageDao == null) {
					messageDao = new MessageDao2(mContext);
				}
			}
		}
		return messageDao;
	}
	
	
	public MessageDao2(Context context){
		database = MyApplication.getInstance().getRecordDatabase();
	}
	
	/**
	 * 根据id查找消息记录
	 */
	public NotificationSimpleBean getMessageById(int id){
		// Stays null when no row has this id. If more than one row matches, the last one read
		// wins.
		NotificationSimpleBean bean = null;
		String sql = "Select * from ts_messages where id = "+id;
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			bean = new NotificationSimpleBean();
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new")));
			bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setContentMessage(cursor.getString(cursor.getColumnIndex("content")));
			// Only type 2 messages decode the logo blob into a bitmap; other types leave the
			// bitmap unset.
			if(bean.getType() == 2){
				byte[] in = cursor.getBlob(cursor.getColumnIndex("logo"));
				bean.setBitmap(BitmapFactory.decodeByteArray(in, 0, in.length));
			}
			
			
		}
		cursor.close();
		return bean;
	}

}
