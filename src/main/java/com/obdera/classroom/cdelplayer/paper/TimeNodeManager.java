/*
 * Keeps one shared list of TimeNode intervals and answers lookups against it: which node covers a
 * playback time, and which start time belongs to a node id. The list is filled in one of two ways:
 * from a server response read with a pull parser, or from a local timepoint.xml read as a DOM.
 * Each load first calls reset, which clears loaded, so lookups return their defaults until a parse
 * succeeds. requestTimeList stores dirPath and paperId so that a failed network parse can fall
 * back to the local file. Listeners get the new list through onTimeListSuccess before loaded is
 * set to true.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.R;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.TimeListUtil;
import com.obdera.framework.util.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class TimeNodeManager {

	private Context context;
	/**
	 * Gates both lookups: while false they return "" or 0 even if timeNodes holds data.
	 */
	private boolean loaded;
	private List<TimeNode> timeNodes;
	private static TimeNodeManager instance;
	private TimeListListener listener;
	/**
	 * requestTimeList sets this to false and loadLocalTimeList sets it to true; isFromNetwork only
	 * reports it.
	 */
	protected boolean fromNetwork = false;
	/**
	 * Kept so that parseTimeListXml can retry from the local file after a failed network parse.
	 */
	private String dirPath;
	private String paperId;
	private Properties config;

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setTimeNodes(List<TimeNode> timeNodes) {
		this.timeNodes = timeNodes;
	}

	public TimeNodeManager(Context context) {
		super();
		this.context = context;
		config = ConfigManager.getInstance().getConfig();
	}

	/**
	 * Lazily creates one shared instance; later calls ignore their context argument and keep the
	 * first one.
	 */
	public static TimeNodeManager getInstance(Context c) {
		if(instance == null) {
			instance = new TimeNodeManager(c);
		}
		return instance;
	}

	public void setListener(TimeListListener listener) {
		this.listener = listener;
	}


	/**
	 * Looks only at the list, not at loaded, so it can report false while lookups still return
	 * defaults.
	 */
	public boolean isEmpty() {
		return timeNodes == null || timeNodes.size() <= 0;
	}

	public boolean isFromNetwork() {
		return fromNetwork;
	}

	/**
	 * Clears the existing list in place, so a listener that kept the list it was given sees it
	 * emptied.
	 */
	public void reset() {
		loaded = false;
		if(timeNodes!=null)
			timeNodes.clear();
	}

	/**
	 * 根据时间点获取节点ID(如果存在)
	 * @param pointTime
	 * @return
	 */
	public String getNodeIdAtTime(int pointTime) {
		// Returns the id of the first node whose range [timeStart, timeEnd) contains pointTime. A
		// node with timeEnd 0 matches any time as soon as the scan reaches it. Example: with nodes
		// (0,10) and (10,20), time 10 returns the second node's id.
		if(loaded && timeNodes != null) {
			for(TimeNode timeNode : timeNodes) {
				int timeStart = timeNode.getTimeStart();
				int timeEnd = timeNode.getTimeEnd();
				if(( pointTime >= timeStart&&pointTime<timeEnd) || timeEnd==0) {
					return timeNode.getId();
				}
			}
		}
		return "";
	}
	/**
	 * 请求旧版时间点列表
	 * @param pathUrl
	 * @param id
	 */
	public void requestTimeList(String pathUrl,String id,String path,String paperId) {
		// The path and paper id are saved before the request so that a later parse failure can
		// load the local timepoint.xml.
		this.fromNetwork = false;
		this.dirPath = path;
		this.paperId = paperId;

		// Lookups return defaults from now until the response has been parsed.
		reset();
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		// Pkey is a hash of a fixed prefix joined with the same formatted timestamp that is sent
		// as Ptime, so the two values must come from one call to DateUtil.format.
		params.put("Pkey", HashUtil.hash("PKEY_SECRET_PLACEHOLDER" + ptime));
		params.put("Ptime", ptime);
		params.put("id", StringUtil.encode(id));
		params.put("pathurl", pathUrl);
		String reqUrl = StringUtil.buildUrl(
				config.getProperty("classapi") + "/wangxiao/api/getTime.ashx", params);

		// With no network nothing is requested and no local fallback happens here, so loaded stays
		// false.
		if (NetworkUtil.isNetworkAvailable(context)) {
			/**
			 * 发送请求，获取数据，回调函数onResponse
			 */
			StringRequest request = new StringRequest(reqUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					InputStream localInputStream = null;
					// The response text is read as a stream; a null stream is skipped and leaves
					// loaded false.
					localInputStream = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
					onStreamLoaded(localInputStream);
				}

				public void onStreamLoaded(InputStream localInputStream) {
					if (localInputStream != null)
						parseTimeListXml(localInputStream);

				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Request errors are only logged; the listener is not called and loaded stays
					// false.
					Logger.error("Timelist", volleyError.toString());
				}
			});
			// 将请求添加到请求队列
			BaseApplication.getInstance().addToRequestQueue(request, "Timelist");
			Logger.info("Timelist", "\u4ece\u7f51\u7edc\u52a0\u8f7d\u65e7\u65f6\u95f4\u70b9\uff0curl=" + reqUrl);
		}else{
			Logger.info("Timelist", "\u65e0\u7f51\u7edc\u8fde\u63a5");
		}
	}

	/**
	 * 根据Node id 查找对应的Node 返回对应时间
	 * @param nodeID
	 * @return  0:返回默认时间
	 */
	public int getTimeByNodeId(String nodeID) {
		// nodeID must not be null. When the incoming id is 1 to 3 characters shorter than the
		// first stored id, zeros are inserted after each "node". Example: stored "node005" and
		// incoming "node5" differ by 2, so "node" becomes "node00" and the lookup uses "node005".
		// Other length differences leave the id as it is. Returns the matching timeStart, or 0
		// when there is no match or nothing is loaded.
		if (loaded && timeNodes != null) {
			if(timeNodes.size()>0){//如果接收到的nodeid长度小于文件中，那么在处理一次
				String timelistNodeId = timeNodes.get(0).getId();
				if((timelistNodeId.length()-nodeID.length())==1){
					nodeID = nodeID.replace("node","node0");
				}else if((timelistNodeId.length()-nodeID.length())==2){
					nodeID = nodeID.replace("node","node00");
				}else if((timelistNodeId.length()-nodeID.length())==3){
					nodeID = nodeID.replace("node","node000");
				}
			}
			for (TimeNode timeNode : timeNodes) {
				if (timeNode.getId().equals(nodeID)) {
					return timeNode.getTimeStart();
				}
			}
		}
		return 0;
	}

	/**
	 * 从本地timepoint.xml文件加载时间点
	 */
	public void loadLocalTimeList(String path,String paperId) {
		this.fromNetwork = true;
		this.dirPath = path;
		this.paperId = paperId;
		// An empty path does nothing at all and does not even reset the current list.
		if(StringUtil.isNotEmpty(path)) {
			reset();
			File localFile = new File(path + File.separator, "timepoint.xml");
			Logger.info("", "\u4ece\u672c\u5730\u8bfb\u53d6\u65f6\u95f4\u70b9" + path + File.separator, "timepoint.xml");
			try{
				// A missing file leaves the list cleared, loaded false and the listener uncalled.
				if (localFile.exists()) {
					InputStream localInputStream = new FileInputStream(localFile);
					String str = TimeListUtil.readString(localInputStream);
					try {
						// Parse errors thrown here are only printed. parseTimeListDom catches its
						// own failures and reports them to the listener.
						parseTimeListDom(TimeListUtil.parseDocument(str));
					} catch (Exception e) {
						e.printStackTrace();
					}
					localInputStream.close();
				}
			}catch (Exception e){
				e.printStackTrace();
				// An I/O failure while opening or reading the file marks the data as not loaded.
				loaded = false;
			}
		}
	}

	/** 
	 * 解析时间点列表
	 */
	private void parseTimeListXml(InputStream inputStream) {
		if (inputStream == null) {
			loaded = false;
			// 解析Xml错误
		}
		XmlPullParser parser = Xml.newPullParser();
		TimeNode timeNode = null;
		try {
			// A fresh list replaces the old one, so each successful parse hands the listener a new
			// list object.
			timeNodes = new ArrayList<TimeNode>();
			parser.setInput(inputStream, "UTF-8");

			int eventType;
			for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tag names are compared ignoring case. A timeNode tag starts a new node, and
					// the id, timestart and timeEnd tags fill the current node with their text
					// after double quotes are removed.
					if (parser.getName().equalsIgnoreCase("timeNode")) {
						timeNode = new TimeNode();
					} else if (parser.getName().equalsIgnoreCase("id")) {
						timeNode.setId(parser.nextText().replace("\"",""));
					} else if (parser.getName().equalsIgnoreCase("timestart")) {
						timeNode.setTimeStart(TimeUtil.parseTime(parser.nextText().replace("\"","")));
					} else if (parser.getName().equalsIgnoreCase("timeEnd")) {
						timeNode.setTimeEnd(TimeUtil.parseTime(parser.nextText().replace("\"","")));
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("timeNode")) {
						// A node is added only when its closing timeNode tag is reached.
						timeNodes.add(timeNode);
					}
					break;
				}
			}
			if (listener != null) {
				// The listener runs before loaded becomes true, so any lookup made inside the
				// callback still returns its default.
				listener.onTimeListSuccess(timeNodes);
			}

			loaded = true;
			Logger.info("Timelist", "\u65f6\u95f4\u70b9\u89e3\u6790\u6210\u529f");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("Timelist", context.getString(R.string.player_error_timelist_parse));
			loaded = false;
			// Falls back to the local timepoint.xml stored by requestTimeList. That load replaces
			// timeNodes again and can notify the listener itself.
			loadLocalTimeList(dirPath, paperId);
		}

	}


	/**
	 * 解析时间点列表
	 */
	private void parseTimeListDom(Document document) {
		if (document == null) {
			loaded = false;
			// 解析Xml错误
		}
		try {
			timeNodes = new ArrayList<TimeNode>();
			// DOM tag matching is case-sensitive, so "timeNode" is tried first and "timenode" is
			// used only when the first search finds nothing.
			Element root = document.getDocumentElement();
			NodeList nodeList = root.getElementsByTagName("timeNode");
			if (nodeList == null|| ((null != nodeList) && (nodeList.getLength() == 0))) {
				nodeList = root.getElementsByTagName("timenode");
			}
			int len = nodeList.getLength();// 时间点数
			int index = 0;
			while (index < len) {
				Element node = (Element) nodeList.item(index++);// 每一个时间点
				TimeNode timeNode = new TimeNode();
				String id = "";
				String timestart = "", timeEnd = "";
				Node cNode = null;
				// ID
				NodeList idNodeList = node.getElementsByTagName("id");
				// Takes the text of the first id element. If the text contains any double quote,
				// its first and last characters are dropped, so "\"node01\"" becomes node01.
				if (idNodeList != null && (cNode = idNodeList.item(0)) != null) {
					if (cNode != null && cNode.getFirstChild() != null) {
						id = cNode.getFirstChild().getNodeValue();
						if(StringUtil.isNotEmpty(id) && id.contains("\"")){
							id = id.substring(1,id.length()-1);
						}
						timeNode.setId(id);
					}
				}
				// Start
				NodeList timestartList = node.getElementsByTagName("timestart");
				if (timestartList != null && (cNode = timestartList.item(0)) != null) {
					if (cNode != null && cNode.getFirstChild() != null) {
						timestart = cNode.getFirstChild().getNodeValue();
						if(StringUtil.isNotEmpty(timestart) && timestart.contains("\"")){
							timestart = timestart.substring(1,timestart.length()-1);
						}
						timeNode.setTimeStart(TimeUtil.parseTime(timestart));
					}
				}
				// End
				NodeList timeEndList = node.getElementsByTagName("timeEnd");
				if (timeEndList != null && (cNode = timeEndList.item(0)) != null) {
					if (cNode != null && cNode.getFirstChild() != null) {
						timeEnd = cNode.getFirstChild().getNodeValue();
						if(StringUtil.isNotEmpty(timeEnd) && timeEnd.contains("\"")){
							timeEnd = timeEnd.substring(1,timeEnd.length()-1);
						}
						timeNode.setTimeEnd(TimeUtil.parseTime(timeEnd));
					}
				}
				// Compares the raw text, not the parsed times. A node whose end text equals its
				// start text is dropped, and that includes a node with both tags missing, where
				// both strings stay "".
				if(!timeEnd.equals(timestart)){
					timeNodes.add(timeNode);
				}
			}
			if (listener != null) {
				listener.onTimeListSuccess(timeNodes);
			}
			loaded = true;
			Logger.info("Timelist", "\u65f6\u95f4\u70b9\u89e3\u6790\u6210\u529f");
		} catch (Exception e) {
			e.printStackTrace();
			loaded = false;
			Logger.error("Timelist",context.getString(R.string.player_error_timelist_parse));
			if (listener != null) {
				// Only the DOM path reports failure to the listener; the pull-parser path falls
				// back to the local file instead.
				listener.onTimeListFail();
			}
		}
	}
}
