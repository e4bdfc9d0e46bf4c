/*
 * Turns a numeric question-type code into the Chinese name of that question type through one
 * switch, with no state and no database access.
 */
package com.example.duia.olqbank.db;

public class TypeCodeUtil {
	public String getTypeByTypeCode(int typecode) {
		String type = null;
		switch (typecode) {
		case -1:
			type = "综合操作题";
			break;
		case 1:
			type = "单选题";
			break;
		case 2:
			type = "多选题";
			break;
		case 3:
			type = "判断题";
			break;
		case 4:
			type = "案例分析题";
			break;
		case 5:
			type = "计算分析题";
			break;
		case 6:
			type = "填空题题";
			break;
		case 7:
			type = "不定项选择题";
			break;
		case 8:
			type = "会计分录题";
			break;
		case 9:
			type = "实务操作题";
			break;
		case 10:
			type = "简答题";
			break;
		case 11:
			type = "材料分析题";
			break;
		case 12:
			type = "教学设计题";
			break;
		case 13:
			type = "写作题";
			break;
		case 14:
			type = "活动设计题";
			break;
		case 15:
			type = "辨析题";
			break;
		case 16:
			type = "论述题";
			break;
		// Codes that are not listed, such as 0 or 17, fall through here, so the method returns
		// null and callers must handle a missing label.
		default:
			break;
		}
		return type;
	}

	}
