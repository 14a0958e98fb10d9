/*
 * Stores and reads messages and message types in two tables of the record database taken from
 * MyApplication. Messages are written by replace on a background thread and marked read. Deleting
 * only sets is_deleted instead of removing a row, and every read query filters on that flag.
 * getMessageTypes joins both tables to give each visible type its latest message time, a summary
 * and an unread count, while getMessages lists one type's messages in descending start_time order.
 */
package com.brivetro.highstudent.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.MessageDetailBean;
import com.brivetro.highstudent.entity.MessageTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	
	private SQLiteDatabase db;

	public MessageDao() {
		db = MyApplication.getInstance().getRecordDatabase();
	}

	/*
	 * 获取未读消息数
	 */
	public int countUnreadMessages() {
		// The -1 stays only if the query returns no row. A count without GROUP BY always returns
		// exactly one row, so the result is normally the number of distinct unread, undeleted
		// message ids, with an id stored twice counted once.
		int num = -1;
		String sql = "SELECt count(DISTINCT message_id) count FROM ts_messages WHERE have_read = 0 AND is_deleted = 0";
		Cursor result = db.rawQuery(sql, null);
		while (result.moveToNext()) {
			num = result.getInt(result.getColumnIndex("count"));
		}
		result.close();
		return num;
	}

	/*
	 * 删除消息
	 */
	public void deleteMessage(int messageId) {
		// A soft delete: the row stays in the table and the read queries skip it. An id with no
		// row changes nothing.
		String sql = "update ts_messages set is_deleted = 1 where message_id = " + messageId;
		db.execSQL(sql);
	}
	
	/*
	 * 保存消息
	 */
	public void saveMessage(final MessageDetailBean detail) {
		// The write runs on a new thread, so this method returns before the row exists, and a read
		// made right after it may not see the message. replace overwrites any row that conflicts
		// on a unique key.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("message_id", detail.getMessageId());
				values.put("message_original_id", detail.getMessageOriginalId());
				values.put("message_type", detail.getMessageType());
				values.put("title", detail.getTitle());
				values.put("summary", detail.getSummary());
				values.put("start_time", detail.getStartTime());
				values.put("expire_time", detail.getExpireTime());
				values.put("have_read", detail.getHaveRead());
				values.put("event_type", detail.getEventType());
				values.put("event_data", detail.getEventData());
				values.put("alert_type", detail.getAlertType());
				values.put("alert_category", detail.getAlertCategory());
				values.put("model_num", detail.getModelNum());
				values.put("image_url", detail.getImageUrl());
				db.replace("ts_messages", null, values);
			}
		}).start();
	}

	/*
	 * 保存消息类型
	 */
	public void saveMessageType(MessageTypeBean type) {
		ContentValues values = new ContentValues();
		values.put("type_id", type.getTypeId());
		values.put("is_hidden", type.getHidden());
		values.put("logo_url", type.getLogoUrl());
		values.put("type_name", type.getTypeName());
		values.put("is_show_badge_num", type.getShowBadgeNum());
		// Unlike saveMessage, this replace runs on the caller's thread.
		db.replace("ts_message_types", null, values);
	}

	/*
	 * 获取消息类型列表，附带最新摘要、时间和未读数
	 */
	public List<MessageTypeBean> getMessageTypes() {
		List<MessageTypeBean> messageTypes = new ArrayList<MessageTypeBean>();
		// The inner join drops types that have no undeleted message. MAX compares start_time as
		// stored, so its text format decides which message counts as latest. badge adds 1 -
		// have_read per message, which equals the unread count when have_read is 0 or 1; for
		// example, have_read values 0, 1 and 0 give 2.
		String sql = "SELECT ts_message_types.*, summary, MAX(start_time) time, SUM(1 - have_read) badge FROM ts_message_types,ts_messages " +
				"WHERE ts_message_types.is_hidden = 0 AND ts_message_types.is_deleted = 0 AND ts_messages.is_deleted = 0 " +
				"AND ts_message_types.type_id = ts_messages.message_type GROUP BY ts_message_types.type_id ORDER BY time DESC";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			MessageTypeBean messageType = new MessageTypeBean();
			messageType.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
			messageType.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")));
			messageType.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
			messageType.setTypeName(cursor.getString(cursor.getColumnIndex("type_name")));
			// The show-badge field is filled with the computed badge count, not the stored
			// is_show_badge_num column.
			messageType.setShowBadgeNum(cursor.getInt(cursor.getColumnIndex("badge")));
			messageType.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
			messageType.setEventData(cursor.getString(cursor.getColumnIndex("event_data")));
			// This is_deleted comes from ts_message_types.*, which the WHERE clause limits to 0.
			messageType.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
			messageType.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
			messageType.setTime(cursor.getString(cursor.getColumnIndex("time")));

			messageTypes.add(messageType);
		}
		cursor.close();
		return messageTypes;
	}

	/*
	 * 获取消息
	 */
	public List<MessageDetailBean> getMessages(int type) {
		List<MessageDetailBean> messages = new ArrayList<MessageDetailBean>();
		// Rows with is_deleted 1 are left out. The sort is on start_time as stored text, so it is
		// newest first only if that text sorts in time order.
		Cursor cursor = db.query("ts_messages", new String[] { "*" },
				"message_type = ? and is_deleted != ?", new String[] { "" + type, "1" },
				null, null, "start_time DESC");
		while (cursor.moveToNext()) {
			MessageDetailBean message = new MessageDetailBean();
			message.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
			message.setMessageType(cursor.getInt(cursor.getColumnIndex("message_type")));
			message.setSubType(cursor.getInt(cursor.getColumnIndex("message_subtype")));
			message.setModelNum(cursor.getInt(cursor.getColumnIndex("model_num")));
			message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			message.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
			message.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
			message.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
			message.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
			message.setHaveRead(cursor.getInt(cursor.getColumnIndex("have_read")));
			message.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
			message.setEventData(cursor.getString(cursor.getColumnIndex("event_data")));
			message.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));

			messages.add(message);
		}
		cursor.close();

		return messages;
	}

	/*
	 * 标记消息已读
	 */
	public void markAsRead(int messageId) {
		// Setting have_read to 1 lowers countUnreadMessages and this type's badge in
		// getMessageTypes. The int id is written into the SQL text.
		String sql = "update ts_messages set have_read = 1 where message_id = " + messageId;
		db.execSQL(sql);
	}
}
