/*
 * Maps the "myQueList" array of a JSON response to Category objects, taking boardID, listID,
 * categoryID and categoryName from each entry. Entries that are not JSON objects are skipped, and
 * an absent or non-array myQueList yields an empty list.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.faqNew.model.Category;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问列表子条目解析器<br>
 */
public class MyQuestionItemParser<S> extends BaseParser<S> {

    @Override
    public List<S> parse(BuilderStep<S> step, String result) {
        List<S> list = new ArrayList<S>();
        Category category;
        try {
            JSONObject Jobject = new JSONObject(result); // 获得当前节点
            if (Jobject.has("myQueList")) {
                JSONArray jArray = Jobject.optJSONArray("myQueList");
                for (int i = 0; jArray != null && i < jArray.length(); i++) {
                    JSONObject tempObject = jArray.optJSONObject(i);
                    if (tempObject == null)
                        continue;
                    category = new Category();
                    category.setBoardId(tempObject.optString("boardID"));
                    // listID feeds the base board id, while boardID fills the board id above.
                    category.setBaseBoardId(tempObject.optString("listID"));
                    category.setCategoryId(tempObject.optString("categoryID"));
                    category.setName(tempObject.optString("categoryName"));
                    list.add((S) category);
                }
            }
        } catch (JSONException e) {
            // A malformed response string is printed and produces an empty list, never null.
            e.printStackTrace();
        }
        return list;

    }
}
