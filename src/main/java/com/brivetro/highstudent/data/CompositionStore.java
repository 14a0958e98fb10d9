/*
 * Reads essay-writing material from the BS_COMPOSITION table: chapter titles, the part names under
 * a chapter, and the full text of one part. Each public method fetches the database from the
 * application, runs one query and swallows any exception, returning what it had built so far.
 * Sample text passes through a converter that rewrites the first image tag into a #!#-wrapped
 * address and the first title tag into a ###-wrapped heading.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CompositionDetails;

import java.util.ArrayList;
import java.util.List;

public class CompositionStore {
	 
	private SQLiteDatabase db;
	private MyApplication app;

	public CompositionStore(Context context) {
		app = MyApplication.getInstance();
	}

	/**
	 * 将范文内容的图片和title标签进行处理
	 * @param str
	 * @return str 进行处理后的字符串
	 * 
	 */
	private static String convertImageAndTitleTags(String str) {
		String imgPath = "";
		String tempStrImg = "";
		//处理<img></img>标签
		if (str.contains("<img>") && str.contains("</img>")) {
			//截取<img></img>标签中间的字符串
			tempStrImg = str.substring(str.indexOf("<img>"),str.indexOf("</img>") + 6);
			// The offsets 5, 6, 7 and 8 here and below are the lengths of "<img>", "</img>",
			// "<Title>" and "</Title>", so each substring takes either the whole tag pair or only
			// the text inside it.
			imgPath = str.substring(str.indexOf("<img>") + 5,str.indexOf("</img>"));
			//将<img>图片地址</img>的形式，替换成http地址的形式
			str = str.replace(tempStrImg, "#!#" + "http://static.coursebook.example/book/images/" + imgPath + "#!#");
			Log.e("info", "imgPath:" + imgPath);
			Log.e("info", "str:" + str);

		}
		
		//将<Title>标签中的内容截取出来
		String tempStrTitle = "";
		String titleContent = "";
		//处理<Title></Title>标签
		if (str.contains("<Title>") && str.contains("</Title>")) {
			//截取<Title></Title>标签中间的字符串
			tempStrTitle = str.substring(str.indexOf("<Title>"),str.indexOf("</Title>") + 8);
			// For "<Title>Intro</Title>" the heading text is "Intro" and the pair becomes
			// "###Intro###"; only the first pair is read, though replace also rewrites identical
			// copies of it.
			titleContent = str.substring(str.indexOf("<Title>") + 7,str.indexOf("</Title>"));
			//将<Title>title内容</Title>的形式，替换成###title内容###的形式
			str = str.replace(tempStrTitle, "###" + titleContent + "###");
			Log.e("titleContent", "titleContent:" + titleContent);
			Log.e("info", "str:" + str);
		}

		
		return str;
	}

	/**
	 * 获取每个章节的标题
	 * 
	 * @return
	 */

	public List<String> getChapterTitles() {
		List<String> firstList = new ArrayList<String>();
		this.db = this.app.getGzkklDatabase();
		try {
			Cursor titleCu = this.db
					.rawQuery(
							"select ChapterId,ChapterName from BS_COMPOSITION",
							null);
			String chapterTitle = "";
			while (titleCu.moveToNext()) {
				chapterTitle = "";
				// Chapter ids 1 to 8 get a numbered chapter prefix; any other id gets none, so the
				// title is the bare chapter name.
				switch ((int) titleCu.getLong(titleCu
						.getColumnIndex("ChapterId"))) {
				case 1:
					chapterTitle = "第一章  ";
					break;
				case 2:
					chapterTitle = "第二章  ";
					break;
				case 3:
					chapterTitle = "第三章  ";
					break;
				case 4:
					chapterTitle = "第四章  ";
					break;
				case 5:
					chapterTitle = "第五章  ";
					break;
				case 6:
					chapterTitle = "第六章  ";
					break;
				case 7:
					chapterTitle = "第七章  ";
					break;
				case 8:
					chapterTitle = "第八章  ";
				}
				// Rows with equal id and name give equal strings, which the check below collapses
				// when they are neighbours; a chapter whose rows are split by another chapter's
				// rows appears again.
				chapterTitle = chapterTitle
						+ titleCu.getString(titleCu
								.getColumnIndex("ChapterName"));
				// 相邻重复的章节标题只保留一个
				if (firstList.size() == 0) {
					firstList.add(chapterTitle);
				} else if (!chapterTitle.equals(firstList
						.get(firstList.size() - 1))) {
					firstList.add(chapterTitle);
				}
			}
			titleCu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstList;
	}
	
	/**
	 * 获取更多详细细节
	 * @param chapterId
	 * @param partId
	 * @return
	 */
	public CompositionDetails getCompositionDetails(int chapterId, int partId){
		CompositionDetails details = new CompositionDetails();
		this.db = this.app.getGzkklDatabase();
		try {
			Cursor cu = this.db.rawQuery("select PartId,PartName,Nav,Express,Templet,Sample from BS_COMPOSITION where ChapterId = " + chapterId + " And PartId = " + partId, null);
			// If several rows match, later rows overwrite earlier ones; with none the details come
			// back with their defaults.
			while (cu.moveToNext()) {
				details.setPartId(cu.getInt(cu.getColumnIndex("PartId")));
				details.setPartName(cu.getString(cu.getColumnIndex("PartName")));
				details.setNavigation(cu.getString(cu.getColumnIndex("Nav")));
				details.setExpress(cu.getString(cu.getColumnIndex("Express")));
				details.setTemplet(cu.getString(cu.getColumnIndex("Templet")));
				// A null Sample makes the converter throw, and the catch below then returns the
				// details with the fields already set from that row.
				details.setSample(convertImageAndTitleTags(cu.getString(cu.getColumnIndex("Sample"))));
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	/**
	 * 获取每个章节下的写作技巧主题
	 * 
	 * @param chapterId
	 * @return
	 */

	public List<String> getPartNames(int chapterId) {
		List<String> mList = new ArrayList<String>();
		this.db = this.app.getGzkklDatabase();
		try {
			Cursor mu = this.db
					.rawQuery(
							"select PartName from BS_COMPOSITION where ChapterId = "
									+ chapterId, null);
			// One name per matching row in table order, with repeats kept.
			while (mu.moveToNext()) {
				mList.add(mu.getString(mu.getColumnIndex("PartName")));
			}
			mu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
}
