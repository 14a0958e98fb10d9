/*
 * Answers course-access questions for the signed-in student, using local course rows, stored
 * preferences and app-wide book and grade lists. Each method builds its own LocalDataDao or
 * SpHelper and reads state on every call, so nothing is kept between calls and results follow the
 * current login and preference values. Course rows arrive as string maps, so flags are compared as
 * strings with the constant on the left, which turns a missing key into a plain mismatch. Several
 * checks parse stored ids with Integer.parseInt, which throws on non-numeric text.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.TsCourseAuthClass;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.LocalDataDao;

import java.util.List;
import java.util.Map;

public class CourseAuthHelper {
	/**
	 * 判断是否有状态为 1 的课程（course_id 为 1 的除外）
	 */
	public static boolean hasActiveCourse(Context context, int uid) {
		LocalDataDao dao = new LocalDataDao();
		List<Map<String, String>> courseList = dao.getUserCourses(uid);
		// Returns on the first qualifying row, and an empty list from getUserCourses gives false.
		// Example: rows {course_id "1", status "1"} and {course_id "3", status "0"} give false,
		// because the first is skipped and the second is inactive.
		for (int i = 0; i < courseList.size(); i++) {
			Map<String, String> map = courseList.get(i);
			// 跳过 course_id 为 1 的课程
			if ("1".equals(map.get("course_id"))) {
				continue;
			}
			if ("1".equals(map.get("status"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有状态为 1 且类型为 5 或 8 的课程（course_id 为 1 的除外）
	 */
	public static boolean hasActiveVipCourse(Context context, int uid) {
		LocalDataDao dao = new LocalDataDao();
		List<Map<String, String>> courseList = dao.getUserCourses(uid);
		for (int i = 0; i < courseList.size(); i++) {
			Map<String, String> map = courseList.get(i);
			// 跳过 course_id 为 1 的课程
			if ("1".equals(map.get("course_id"))) {
				continue;
			}
			// Status and type must match on the same row, so an active row of type "6" does not
			// count.
			if ("1".equals(map.get("status"))) {
				if ("5".equals(map.get("course_type"))
						|| "8".equals(map.get("course_type"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否授权
	 */
	public static boolean isAuthorized(Context context, int courseId) {
		// 当前登录用户的版本
		String cbVersionId = new SpHelper(context)
				.getString("versionId");

		new LocalDataDao(context);

		// 用户版本在教材版本里时，再判断 courseId 是否在列表中
		List<Integer> books = MyApplication.getBookIds();
		MyApplication.getInstance();
		List<String> gradeList = MyApplication.getGradeNames();
		// A null or empty book list lifts the restriction and gives true. Otherwise true needs the
		// stored version to equal a book id and courseId to equal a parsed grade entry, and a
		// version match with an empty grade list still ends in false. Example: books [2, 5],
		// stored "5" and grades ["11","12"] give true for courseId 12 and false for 13.
		if (books != null && books.size() > 0) {
			for (Integer bookVersionId : books) {
				if (bookVersionId == Integer.parseInt(cbVersionId)) {
					if (gradeList != null && gradeList.size() > 0) {
						for (String string : gradeList) {
							if (Integer.parseInt(string) == courseId) {
								return true;
							}
						}

					}
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断该版本是否在课程的版本列表中
	 */
	public static boolean isVersionAllowed(Context context, String versionId) {
		new LocalDataDao(context);
		Map<String, List<Integer>> versionAndGrade = new LocalDataDao(context)
				.getVersionAndGradeOfCourses();
		List<Integer> versions = versionAndGrade
				.get("version");
		List<Integer> grades = versionAndGrade.get("grade");
		// If either list is missing or empty there is no restriction and the result is true; only
		// the version list is searched, and the grade list just has to be non-empty.
		if (versions != null && grades != null && versions.size() > 0
				&& grades.size() > 0) {
			for (Integer versionid : versions) {
				if (versionid == Integer.parseInt(versionId)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断module是否有权限
	 *
	 * @return "0"、"1" 或 "2"
	 */
	public static String getAuthState(Context context, int courseId) {
		// 当前登录用户的版本
		String cbVersionId = new SpHelper(context)
				.getString("versionId");

		new LocalDataDao(context);

		// 用户版本在教材版本里时，再判断 courseId 是否在列表中
		List<Integer> books = MyApplication.getBookIds();
		List<String> gradeList = MyApplication.getGradeNames();
		// The result has three values: "2" when courseId is in the grade list for a matching
		// version or when there is no book list, "1" when a book matches and the grade list is
		// non-empty but lacks courseId, and "0" otherwise. Example: books [5], grades ["11"] and
		// courseId 12 give "1" with stored "5" and "0" with stored "4".
		if (books != null && books.size() > 0) {
			for (Integer bookVersionId : books) {
				if (bookVersionId == Integer.parseInt(cbVersionId)) {
					if (gradeList != null && gradeList.size() > 0) {
						for (String string : gradeList) {
							if (Integer.parseInt(string) == courseId) {
								return "2";
							}
						}
						// Returned at the first matching book id whose grade list lacks courseId,
						// so later book ids are not tried.
						return "1";
					}
				}
			}
			return "0";
		} else {
			return "2";
		}
	}

	/**
	 * 课程授权状态
	 *
	 * @return 授权记录的状态，找不到时为 0
	 */
	public static int getCourseAuthStatus(Context context, int module_id,
			int unit_type) {
		SpHelper spHelper = new SpHelper(context);
		LocalDataDao dao = new LocalDataDao();
		String versionId = spHelper.getString("versionId");
		String gradeId = spHelper.getString("gradeId");
		String unitId = spHelper.getString("unitId");
		int uid = MyApplication.getInstance().getDefaultUser();

		Map<String, String> map = dao.getModuleScope(module_id, unit_type);
		// The module's scope controls how narrowly getCourseAuths matches in the first pass; a
		// non-numeric value makes parseInt throw.
		int module_scope = Integer.parseInt(map.get("module_scope"));

		TsCourseAuthClass usercourseauth = null;
		List<Map<String, String>> courseList = dao.getActiveCourses(uid);
		for (int i = 0; i < courseList.size(); i++) {
			Map<String, String> course = courseList.get(i);
			int course_id = Integer.parseInt(course.get("course_id"));

			// 判断用户的版本、年级是否在教材版本里
			if (!dao.hasCourseBook(course_id, versionId, gradeId)) {
				continue;
			}
			// 通过版本、年级、单元、module_id来判断授权状态
			List<TsCourseAuthClass> lisAuthClasses = dao.getCourseAuths(
					module_scope, course_id, module_id, unit_type, versionId,
					gradeId, unitId);
			// Within one course a status 1 record wins and ends that course's scan, while a status
			// 2 record is held and scanning goes on. The break leaves only the inner loop, so
			// later courses can still replace the held record.
			for (TsCourseAuthClass tsCourseAuthClass : lisAuthClasses) {
				if (tsCourseAuthClass.getStatus() == 1) {
					usercourseauth = tsCourseAuthClass;
					break;
				} else if (tsCourseAuthClass.getStatus() == 2) {
					usercourseauth = tsCourseAuthClass;
				}
			}
		}
		// An empty record replaces null so the status can be read below without a null check.
		if (usercourseauth == null) {
			usercourseauth = new TsCourseAuthClass();
		}

		// Only a held status of 0 runs the second pass. It goes over the same courses that pass
		// the book check, but asks with scope 4 and empty version, grade and unit filters. Both
		// branches return the final held status.
		if (usercourseauth.getStatus() == 0) {
			// 以范围 4、不限版本和年级再查一次
			for (int i = 0; i < courseList.size(); i++) {
				Map<String, String> course = courseList.get(i);
				int course_id = Integer.parseInt(course.get("course_id"));

				// 判断用户的版本、年级是否在教材版本里
				if (!dao.hasCourseBook(course_id, versionId, gradeId)) {
					continue;
				}
				List<TsCourseAuthClass> lisAuthClasses = dao.getCourseAuths(4,
						course_id, module_id, unit_type, "", "", "");
				for (TsCourseAuthClass tsCourseAuthClass : lisAuthClasses) {
					if (tsCourseAuthClass.getStatus() == 1) {
						usercourseauth = tsCourseAuthClass;
						break;
					} else if (tsCourseAuthClass.getStatus() == 2) {
						usercourseauth = tsCourseAuthClass;
					}
				}
			}
			return usercourseauth.getStatus();
		} else {
			return usercourseauth.getStatus();
		}
	}

	/**
	 * 已开通课程的别名，以换行分隔
	 */
	public static String getCourseAliases(Context context) {
		StringBuffer sb = new StringBuffer();
		LocalDataDao dao = new LocalDataDao();
		int uid = MyApplication.getInstance().getDefaultUser();
		List<Map<String, String>> courseList = dao.getCourseHistory(uid);
		for (int i = 0; i < courseList.size(); i++) {
			Map<String, String> map = courseList.get(i);
			// 跳过 course_id 为 1 的课程
			if ("1".equals(map.get("course_id"))) {
				continue;
			}
			// Rows of type "6" or "7" are left out even when they are active.
			if ("1".equals(map.get("status"))
					&& !"6".equals(map.get("course_type"))
					&& !"7".equals(map.get("course_type"))) {
				sb.append(map.get("alias"));
				// The newline is skipped only after the list's last row, so when later rows are
				// filtered out the text ends in a single newline, which is removed below. Example:
				// active A followed by a skipped last row gives "A\n", trimmed to "A".
				if (i < courseList.size() - 1) {
					sb.append("\n");
				}
			}
		}
		// 去掉末尾多余的换行
		StringBuffer trimmed = null;
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
			trimmed = new StringBuffer(sb.substring(0, sb.length() - 1));
		} else {
			trimmed = sb;
		}
		return trimmed.toString();
	}

	/**
	 * 特定版本与地区下，判断年级是否为 17、18、19
	 *
	 * @param type 0：只判断版本对应的年级列表；1：同时判断用户当前年级
	 */
	public static boolean hasSpecialGradeAccess(int type, Context context) {
		String versionId = MyApplication.getInstance().getVersionId();
		String provinceId = MyApplication.getInstance().getProvinceId();
		String cityId = MyApplication.getInstance().getCityId();
		String gradeId = new SpHelper(context).getString("gradeId");
		new LocalDataDao();
		List<String> gradeList = CommonUtils.getAppList(versionId);
		// Only two region and version pairs can grant access: version "3" in province "17", or
		// version "1" in province "12" and city "126". Anywhere else the result is false before
		// type is read.
		if (("3".equals(versionId) && "17".equals(provinceId))
				|| ("1".equals(versionId) && "12".equals(provinceId) && "126"
				.equals(cityId))) {
			switch (type) {
				case 0:// 判断版本对应的年级列表
					for (String s : gradeList) {
						if ("17".equals(s) || "18".equals(s)
								|| "19".equals(s)) {
							return true;
						}
					}
					break;
				// The gradeId test does not change inside the loop, so this case is true only when
				// the version's grade list holds 17, 18 or 19 and the stored grade is also one of
				// them. A type other than 0 or 1 returns false.
				case 1:// 同时判断用户当前年级
					for (String s : gradeList) {
						if (("17".equals(s) || "18".equals(s) || "19"
								.equals(s))
								&& ("17".equals(gradeId)
								|| "18".equals(gradeId) || "19"
								.equals(gradeId))) {
							return true;
						}
					}
					break;
			}
			return false;
		} else {
			return false;
		}
	}
}
