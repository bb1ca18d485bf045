package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.faqNew.model.Chapter;
import com.obdera.chinaacc.pad.faqNew.model.FaqChapterInfo;
import com.obdera.chinaacc.pad.faqNew.model.Section;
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

	/**
	 * Always returns a one-element list holding a FaqChapterInfo. It stays unfilled when code is
	 * "0". Because every exception is caught, parsing can also stop midway with the info only
	 * partly filled.
	 */
	@Override
	public List<S> parse(BuilderStep<S> step, String result) {
		List<S> list = new ArrayList<S>();
		JSONObject Jobject;
		FaqChapterInfo data = new FaqChapterInfo();
		List<Section> sections = new ArrayList<Section>();
		List<Chapter> keywords = new ArrayList<Chapter>();
		try {
			Jobject = new JSONObject(result); // 获得当前节点
			String code = Jobject.getString("code");
			Logger.info("Faqchapter", code);
			// Unlike the other parsers, any code except "0" counts as success here.
			if (code != null && !"0".equals(code)) {
				JSONArray jaCategory = Jobject.optJSONArray("faqInfoList");
				if (jaCategory != null) {
					Section section;
					JSONObject joFaqInfo;
					for (int i = 0; i < jaCategory.length(); i++) {
						section = new Section();
						joFaqInfo = jaCategory.optJSONObject(i);
						section.setLabel(joFaqInfo.optString("categoryID"));
						section.setPrefix(joFaqInfo.optString("categoryName"));
						section.setFormat(joFaqInfo.optString("modeID"));
						section.setValue(joFaqInfo.optString("modeName"));
						section.setSuffix(joFaqInfo.optString("modeDesc"));
						section.setUnit(joFaqInfo.optString("modeView"));
						 // Chapters from the top-level "chapterInfoList" are appended once for
						 // each section whose modeView is "0". Two such sections add the same
						 // chapters twice to the shared list.
						 if("0".equals(section.getUnit())){
							 JSONArray jaChapter=Jobject.optJSONArray("chapterInfoList");
							 for (int j = 0; j < jaChapter.length(); j++) {
								 Chapter chapter=new Chapter();
								 JSONObject joChapterInfo=jaChapter.optJSONObject(j);
								 chapter.setAlias(joChapterInfo.optString("chapterListID"));
								 chapter.setWord(joChapterInfo.optString("chapterID"));
								 chapter.setLink(joChapterInfo.optString("chapterName"));
								 keywords.add(chapter);
							}
							 data.setKeywords(keywords);
						 }
					
						sections.add(section);
					}
					data.setSections(sections);
				}
				data.setName(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.add((S) data);
		return list;

	}
}
