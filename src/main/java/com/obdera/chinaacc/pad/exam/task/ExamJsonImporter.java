/*
 * Parses exam-service JSON and writes the records through ExamDbWriter inside DatabaseUtil
 * transactions. importQuestionJson checks the response code, decodes the "paramValue" payload into
 * JSON, and stores three lists in order: questions, question options and paper-question links.
 * Before each HTML field is stored, its image URLs are downloaded to local files whose paths come
 * from localizeImages. importPaperParts reads a buffered stream produced by ExamDataLoader and
 * saves each paper part.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.os.Environment;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperQuestion;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOptionRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbWriter;
import com.obdera.framework.crypto.ParamDecoder;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ImageDownloader;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试题相关json数据的解析与入库
 * 
 */
public class ExamJsonImporter {

	/**
	 * Returns true only when "code" is "1" and all three lists are stored. Any thrown exception
	 * ends the transaction without marking it successful and returns false. A code other than "1"
	 * commits an empty transaction and returns false.
	 */
	public static boolean importQuestionJson(String jsonStr){
		boolean ret = false;
		try{
			DatabaseUtil.getInstance().beginTransaction();
			
			// Local image files go under external storage plus the "imagepath" property.
			String sdCardStr = Environment.getExternalStorageDirectory().getPath();
			String imagePath = sdCardStr+File.separator+ConfigManager.getInstance().getProperties().getProperty("imagepath");
			
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getString throws if "code" is absent, and that exception goes to the outer catch, so
			// the method returns false.
			if("1".equals(jsonObject.getString("code"))){
				String paramValue = jsonObject.optString("paramValue");
				// 解密
				String param = ParamDecoder.decode(paramValue);
				JSONObject paramObj = new JSONObject(param);
				
				JSONArray questionInfoList = paramObj.getJSONArray("questionInfoList");
				
				Question questionRecord = null;
				JSONObject questionObj = null;
				// Fields read with getString are required; a missing one aborts the whole import.
				for(int i=0,len=questionInfoList.length();i<len;i++){
					questionRecord = new Question();
					HashMap<String,Object> localizeMap = null;
					questionObj = questionInfoList.getJSONObject(i);
					
					questionRecord.setId(questionObj.getString("questionID"));
					questionRecord.setParentId(questionObj.getString("parentID"));
					questionRecord.setQuesTypeId(questionObj.getInt("quesTypeID"));
					questionRecord.setQuesViewType(questionObj.getString("quesViewType"));
					
					// Only the URL-to-local-path map is used here; each pair is passed to
					// ImageDownloader.
					localizeMap = localizeImages(questionObj.getString("content"), imagePath);
					questionRecord.setContent(questionObj.getString("content"));
					for (Map.Entry<String,String> item : ((HashMap<String,String>)localizeMap.get("map")).entrySet()) {
						ImageDownloader.download(item.getKey(),item.getValue());
					}
					
					localizeMap = localizeImages(questionObj.getString("answer"), imagePath);
					questionRecord.setAnswer(questionObj.getString("answer"));
					for (Map.Entry<String,String> item : ((HashMap<String,String>)localizeMap.get("map")).entrySet()) {
						ImageDownloader.download(item.getKey(),item.getValue());
					}
					
					localizeMap = localizeImages(questionObj.getString("analysis"), imagePath);
					questionRecord.setAnalysis(questionObj.getString("analysis"));
					for (Map.Entry<String,String> item : ((HashMap<String,String>)localizeMap.get("map")).entrySet()) {
						ImageDownloader.download(item.getKey(),item.getValue());
					}
					
					// Optional fields have their own try blocks, so a missing or bad value skips
					// only that setter.
					try{
						questionRecord.setLimitMinute(questionObj.getString("limitMinute"));
					}catch(Exception e){
						e.printStackTrace();
					}
					questionRecord.setCreateTime(questionObj.getString("createTime"));
					//试题分值拆分
					try{
						// Score and splitScore share one try. If "score" parses but "splitScore"
						// is absent, optString gives "" and Float.valueOf throws, so the score is
						// set and the split score is not.
						float score = Float.valueOf(questionObj.getString("score"));
						questionRecord.setScore(score);
						float splitScore = Float.valueOf(questionObj.optString("splitScore"));
						questionRecord.setSplitScore(splitScore);
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						questionRecord.setStatus(questionObj.getString("status"));
					}catch(Exception e){
						e.printStackTrace();
					}
					questionRecord.setCreator(questionObj.getString("creator"));
					try{
						questionRecord.setModifyStatus(questionObj.getString("modifyStatus"));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					ExamDbWriter.saveQuestion(questionRecord);
				}
				
				// questionOptionList
				JSONArray questionOptionList = paramObj.getJSONArray("questionOptionList");
				QuestionOptionRecord questionOption = null;
				for(int i=0, length = questionOptionList.length();i<length;i++){
					questionOption = new QuestionOptionRecord();
					JSONObject questionOptionRecord = questionOptionList.getJSONObject(i);
					questionOption.setQuestionId(questionOptionRecord.getString("questionID"));
					
					HashMap<String,Object> localizeMap = localizeImages(questionOptionRecord.getString("quesOption"),  imagePath);
					questionOption.setQuesOption(questionOptionRecord.getString("quesOption"));
					for (Map.Entry<String,String> item : ((HashMap<String,String>)localizeMap.get("map")).entrySet()) {
						ImageDownloader.download(item.getKey(),item.getValue());
					}
					questionOption.setSequence(questionOptionRecord.getString("sequence"));
					questionOption.setQuesValue(questionOptionRecord.getString("quesValue"));
					
					ExamDbWriter.saveQuestionOptionRecord(questionOption);
				}
				
				// paperQuestionList
				JSONArray paperQuestionList = paramObj.getJSONArray("paperQuestionList");
				PaperQuestion paperQuestion = null;
				for(int i=0, paperQuestionListLen = paperQuestionList.length();i<paperQuestionListLen;i++){
					paperQuestion = new PaperQuestion();
					JSONObject paperQuestionRecord = paperQuestionList.getJSONObject(i);
					
					// Only the first entry's paperID has its existing links deleted. An empty list
					// deletes nothing, and entries for other paper ids are added without any
					// deletion.
					if(i==0){
						ExamDbWriter.deletePaperQuestions(paperQuestionRecord.getString("paperID"));
					}
					
					paperQuestion.setQuestionId(paperQuestionRecord.getString("questionID"));
					paperQuestion.setPaperId(paperQuestionRecord.getString("paperID"));
					paperQuestion.setPartId(paperQuestionRecord.getString("partID"));
					paperQuestion.setParentId(paperQuestionRecord.getString("parentID"));
					paperQuestion.setLimitMinute(paperQuestionRecord.getString("limitMinute"));
					paperQuestion.setScore(paperQuestionRecord.getString("score"));		
					paperQuestion.setSequence(paperQuestionRecord.getString("sequence"));
					paperQuestion.setCreateTime(paperQuestionRecord.getString("createTime"));		
					paperQuestion.setSplitScore(paperQuestionRecord.getString("splitScore"));		
					paperQuestion.setCreator(paperQuestionRecord.getString("creator"));
					
					ExamDbWriter.savePaperQuestion(paperQuestion);
				}
				// This is reached only after all three loops complete without throwing.
				ret = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Ending the transaction without setTransactionSuccessful discards this import's
			// writes.
			try{
				DatabaseUtil.getInstance().endTransaction();
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
		try{
			DatabaseUtil.getInstance().setTransactionSuccessful();
			DatabaseUtil.getInstance().endTransaction();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 本地化试题，即试题内容的图片数据处理
	 * @param html
	 * @param imagePath
	 * @return HashMap的键值对是html和map，html表示本地化后的试题内容，map表示要下载的图片【map为URL=本地化的路径】
	 */
	public static HashMap<String,Object> localizeImages(String html, String imagePath){
		// Each distinct URL is mapped to one local path; the rewritten HTML and the map are
		// returned under "html" and "map".
		HashMap<String,Object> result = new HashMap<String,Object>();
		HashMap<String,String> images = new HashMap<String,String>();
		Matcher mac = Pattern.compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']").matcher(html);
		String newFileName = "";
		while(mac.find()){
			// A URL seen earlier in the same HTML reuses its stored path instead of hashing again.
			if(images.get(mac.group(1))!=null && images.get(mac.group(1))!=""){
				newFileName = images.get(mac.group(1));
			}
			else{
				// The file name is the hash of the URL plus ".gif", whatever the original
				// extension.
				newFileName = imagePath+"/"+HashUtil.encode(mac.group(1))+".gif";
				images.put(mac.group(1), newFileName);
			}
			// replace rewrites every occurrence of the URL, not only the current match.
			html = html.replace(mac.group(1), newFileName);
		}
		result.put("html", html);
		result.put("map", images);
		return result;
	}
	
	/**
	 * 解析试卷的大题json数据并存储
	 */
	public static void importPaperParts(ByteArrayInputStream stream){
		try{
			DatabaseUtil.getInstance().beginTransaction();
			// The whole stream is read into one string with line breaks removed.
			String paperPartStr = ExamDataLoader.readStreamAsString(stream);
			
			if(StringUtil.isEmpty(paperPartStr)){
				// The early return still runs the finally block, which commits the empty
				// transaction.
				return;
			}
			JSONObject jsonObj = new JSONObject(paperPartStr);
			
			// optString gives "" when "code" is missing, so nothing is saved.
			String status_r = jsonObj.optString("code");
			
			if("1".equals(status_r) ){
				JSONArray jsonArr = jsonObj.optJSONArray("paperPartsList");
				if (jsonArr != null && jsonArr.length() > 0) {
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject = jsonArr.getJSONObject(i);
						PaperPart paperPartRecord = new PaperPart();
						paperPartRecord.setPartId(jsonObject.optString("partID"));
						paperPartRecord.setPaperId(jsonObject.optString("paperID"));
						paperPartRecord.setPartName(jsonObject.optString("partName"));
						paperPartRecord.setSequence(jsonObject.optString("sequence"));
						paperPartRecord.setCreateTime(jsonObject.optString("createTime"));
						paperPartRecord.setCreator(jsonObject.optString("creator"));
						paperPartRecord.setQuesViewType(jsonObject.optString("quesViewType"));
						 new ExamDbWriter();
						// No existing parts are deleted first; each entry is saved as it arrives.
						ExamDbWriter.savePaperPart(paperPartRecord);//存储新数据 
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// The transaction is marked successful even after an exception, so parts saved before
			// a failure are kept.
			DatabaseUtil.getInstance().setTransactionSuccessful();
			DatabaseUtil.getInstance().endTransaction();
		}
	}
}
