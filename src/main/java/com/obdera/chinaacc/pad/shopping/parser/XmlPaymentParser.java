/*
 * Reads an XML payment response into a single CourseDetail. parse turns the response string into a
 * stream, and parseXml collects the text of known tags into a map under fixed keys. parse then
 * copies those entries into a CourseDetail only when the code entry equals "1". The result list
 * therefore holds zero or one element, cast to the caller's element type S.
 */
package com.obdera.chinaacc.pad.shopping.parser;

import android.util.Xml;

import com.obdera.chinaacc.pad.shopping.model.CourseDetail;
import com.obdera.chinaacc.pad.shopping.util.StreamFactory;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlPaymentParser<S> extends BaseParser<S> {


    @Override
    public List<S> parse(BuilderStep<S> step, String json) {
        // When no stream is produced, the empty list is returned.
        InputStream is = StreamFactory.toInputStream(json);
        List<S> mList = new ArrayList<S>();
        if (is != null) {
            Map<String, Object> mMap = parseXml(is);

            if (mMap != null) {
                String code = (String) mMap.get("code");
                if ("1".equals(code)) {
                    // Map keys feed setters whose names differ from them, for example sumcost goes
                    // to setCode and payMoney to setTeacher. Tags absent from the XML arrive as
                    // null.
                    CourseDetail cd = new CourseDetail();
                    cd.setCode((String) mMap.get("sumcost"));
                    cd.setCourseName((String) mMap.get("cardName"));
                    cd.setSummary((String) mMap.get("account"));
                    cd.setCover((String) mMap.get("discountMoney"));
                    cd.setTeacher((String) mMap.get("payMoney"));
                    cd.setSchool((String) mMap.get("zk"));
                    cd.setPrice((String) mMap.get("agio"));
                    cd.setPurchased((String) mMap.get("cardbalance"));
                    mList.add((S) cd);
                }
            }
        }
        return mList;
    }


    /**
     * 将返回的XML解析为键值表
     */
    public static Map<String, Object> parseXml(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        // The map is created only when START_DOCUMENT is seen. If setInput throws first, null is
        // returned and parse yields an empty list.
        Map<String, Object> map = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int type;
            // Each pass handles the current event and then advances with next(), so getEventType
            // at the top sees the new event.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {//有节点则一直启动标志返回
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, Object>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names match case-insensitively, and the cousesMoney tag is stored
                        // under the key sumcost. nextText reads the element's text and leaves the
                        // parser on its end tag, so the following next() moves past it. A tag that
                        // appears twice keeps its last value.
                        if (parser.getName().equalsIgnoreCase("code")) {
                            map.put("code", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("cousesMoney")) {
                            map.put("sumcost", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("account")) {
                            map.put("account", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("cardbalance")) {
                            map.put("cardbalance", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("discountMoney")) {
                            map.put("discountMoney", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("payMoney")) {
                            map.put("payMoney", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("zk")) {
                            map.put("zk", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("agio")) {
                            map.put("agio", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("cardName")) {
                            map.put("cardName", parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();

            }
        } catch (Exception e) {
            // A parse error partway through leaves the map holding whatever tags were read before
            // it, and that partial map is still returned.
            e.printStackTrace();
        }
        return map;
    }
}
