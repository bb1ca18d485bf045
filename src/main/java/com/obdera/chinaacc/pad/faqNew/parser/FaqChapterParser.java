/*
 * Builds one FaqChapterInfo from a JSON response and returns it as the only element of the list.
 * When "code" is not "0", each faqInfoList entry becomes a SelectItem, and for each entry whose
 * modeView is "0" the top-level chapterInfoList is read into Chapter objects. The list holds this
 * one object even when parsing fails, and then it carries only what was set before the failure.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.faqNew.model.Chapter;
import com.obdera.chinaacc.pad.faqNew.model.FaqChapterInfo;
import com.obdera.chinaacc.pad.faqNew.model.SelectItem;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取章节列表<br>
 */
public class FaqChapterParser<S> extends BaseParser<S> {

	@Override
	public List<S> parse(BuilderStep<S> step, String result) {
		List<S> list = new ArrayList<S>();
		JSONObject Jobject;
		FaqChapterInfo data = new FaqChapterInfo();
		List<SelectItem> sections = new ArrayList<SelectItem>();
		List<Chapter> keywords = new ArrayList<Chapter>();
		try {
			Jobject = new JSONObject(result); // 获得当前节点
			// getString throws if "code" is absent, which skips all parsing and returns the blank
			// FaqChapterInfo.
			String code = Jobject.getString("code");
			Logger.info("Faqchapter", code);
			if (code != null && !"0".equals(code)) {
				JSONArray jaCategory = Jobject.optJSONArray("faqInfoList");
				if (jaCategory != null) {
					SelectItem section;
					JSONObject joFaqInfo;
					for (int i = 0; i < jaCategory.length(); i++) {
						section = new SelectItem();
						joFaqInfo = jaCategory.optJSONObject(i);
						// A non-object entry makes joFaqInfo null, and the resulting exception
						// ends the loop before the select items are stored on data.
						section.setCategoryId(joFaqInfo.optString("categoryID"));
						section.setCategoryName(joFaqInfo.optString("categoryName"));
						section.setModeId(joFaqInfo.optString("modeID"));
						section.setLabel(joFaqInfo.optString("modeName"));
						section.setDescription(joFaqInfo.optString("modeDesc"));
						section.setType(joFaqInfo.optString("modeView"));
						 if("0".equals(section.getType())){
							 // The chapter list is read from the top-level object, not from the
							 // entry, and appended to the shared keywords list. With two modeView
							 // "0" entries and three chapters, keywords ends up with six.
							 JSONArray jaChapter=Jobject.optJSONArray("chapterInfoList");
							 for (int j = 0; jaChapter != null && j < jaChapter.length(); j++) {
								 Chapter chapter=new Chapter();
								 JSONObject joChapterInfo=jaChapter.optJSONObject(j);
								 chapter.setChapterListId(joChapterInfo.optString("chapterListID"));
								 chapter.setId(joChapterInfo.optString("chapterID"));
								 chapter.setName(joChapterInfo.optString("chapterName"));
								 keywords.add(chapter);
							}
							 data.setChapters(keywords);
						 }
					
						sections.add(section);
					}
					data.setSelectItems(sections);
				}
				// The code is stored only on this path, so a response with code "0" leaves the
				// code field as the FaqChapterInfo constructor set it.
				data.setCode(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.add((S) data);
		return list;

	}
}
