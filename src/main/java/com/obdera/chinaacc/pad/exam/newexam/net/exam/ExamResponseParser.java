/*
 * Turns JSON responses from the exam service into entity lists and, for most of them, writes the
 * parsed rows to the local database while parsing. Each parser reads the "code" field first and
 * treats 1 as success. Most list parsers return null on failure, while parseQuestionList and
 * parseSubmitTimes return a possibly empty list. Each method casts its own kind of entity to the
 * type parameter S, so a caller must choose S to match the method it calls. Several methods group
 * their writes in one DatabaseUtil transaction and tag stored rows with the course, user or
 * subject from UserSession.
 */
package com.obdera.chinaacc.pad.exam.newexam.net.exam;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.chinaacc.pad.exam.newexam.data.local.dao.ErrorQuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ErrorStoreTotalInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PointWithCount;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbWriter;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so one instance can serve any method. Because the casts to S are
 * unchecked, a wrong choice of S fails only where the caller reads an element, not inside this
 * class.
 */
public class ExamResponseParser<S> {

	/**
	 * Returns centers only when code is "1" and centerList is non-empty, and null otherwise, so an
	 * empty list never comes back from here. The stored centers for the session's course and user
	 * are deleted and then replaced by the parsed ones, so the local list is replaced rather than
	 * merged.
	 */
	@SuppressWarnings("unchecked")
	public List<S> parseCenterList(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.optString("code");
			if ("1".equals(code)) {
				JSONArray exerciseCenters = obj.optJSONArray("centerList");
				if (null != exerciseCenters && exerciseCenters.length() > 0) {
					List<S> centers = new ArrayList<S>();
					// The delete and every save share one transaction, so they are committed
					// together when it ends successfully.
					DatabaseUtil.getInstance().beginTransaction();
					// 存入直接入库
					ExamDbWriter.deleteCenters(UserSession.getCourseId(), UserSession.getUid());
					for (int i = 0; i < exerciseCenters.length(); i++) {
						ExamCenter center = new ExamCenter();
						JSONObject centerObj = exerciseCenters.optJSONObject(i);
						center.setCreateTime(centerObj.optString("createTime"));
						center.setCenterName(centerObj.optString("centerName"));
						center.setCenterYear(centerObj.optString("CenterYear"));
						center.setExcSiteCourseId(centerObj.optString("excSiteCourseID"));
						center.setCreator(centerObj.optString("creator"));
						center.setSiteCourseId(centerObj.optString("siteCourseID"));
						center.setCenterParam(centerObj.optString("centerParam"));
						center.setDescription(centerObj.optString("description"));
						center.setSequence(centerObj.optString("sequence"));
						String provideUser = centerObj.optString("provideUser");
						// optString turns a JSON null into the text "null", so that text is stored
						// as an empty string instead.
						if (null == provideUser || "null".equals(provideUser)) {
							provideUser = "";
						}
						center.setProvideUser(provideUser);
						center.setOpenStatus(centerObj.optString("openStatus"));
						center.setCenterId(centerObj.optString("centerID"));
						center.setCenterType(centerObj.optString("centerType"));
						// Course and user come from the session, not the response, so rows are
						// tagged with whoever is logged in when the response is parsed.
						center.setCourseId(UserSession.getCourseId());
						center.setUserId(UserSession.getUid());
						centers.add((S) center);
						ExamDbWriter.saveCenter(center);
					}
					// 解析数据结束
					DatabaseUtil.getInstance().setTransactionSuccessful();
					DatabaseUtil.getInstance().endTransaction();
					return centers;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取套卷列表，每个练习中心
	 */
	@SuppressWarnings("unchecked")
	public List<S> parsePaperList(String response, RequestType rtype) {
		// The center ID comes from the request parameters and keys both the delete and each saved
		// paper.
		try {
			JSONObject jsonO = new JSONObject(response);
			String centerID = rtype.getParams().get("centerID");
			String code = jsonO.optString("code");
			// With code "1" this returns a list even when centerPaperList is missing or empty, and
			// in that case the stored papers for the center are left untouched.
			if ("1".equals(code)) {
				List<S> result = new ArrayList<S>();
				JSONArray nodes = jsonO.optJSONArray("centerPaperList");
				if (null != nodes && nodes.length() > 0) {
					// Stored papers are removed only when the response has at least one paper, so
					// a non-empty response replaces the center's list.
					ExamDbWriter.deletePapers(centerID);
					for (int i = 0; i < nodes.length(); i++) {
						ExamPaper paper = new ExamPaper();
						// getJSONObject throws for a non-object entry, so the outer catch returns
						// null even though the papers before it were already saved.
						JSONObject item = nodes.getJSONObject(i);
						paper.setPaperId(item.optInt("paperID"));
						paper.setPaperCatId(item.optString("paperCatID"));
						paper.setPaperYear(item.optInt("paperYear"));
						paper.setPaperName(item.optString("paperName"));
						paper.setTotalScore(item.optString("totalScore"));
						paper.setCreateTime(item.optString("createTime"));
						paper.setCourseId(item.optInt("courseID"));
						paper.setChapter(item.optString("chapter"));
						paper.setSuitNum(item.optString("suitNum"));
						paper.setStatus(item.optString("status"));
						paper.setCreator(item.optString("creator"));
						paper.setChapterId(item.optInt("chapterID"));
						paper.setPaperViewId(item.optString("paperViewID"));
						paper.setPaperViewName(item.optString("paperViewName"));
						paper.setPaperOpenStatus(item.optString("paperOpenStatus"));
						paper.setSequence(item.optInt("sequence"));
						paper.setQuesNum(item.optInt("quesNum"));
						paper.setContestTimes(item.optInt("contestTimes"));
						ExamDbWriter.savePaper(paper, centerID);
						// A done-times row is inserted only when none exists for this paper and
						// center, so parsing the list again keeps an existing count. A non-numeric
						// or missing centerID is caught here, and the paper is still added to the
						// result.
						try {
							// 判断当前考试是否正在考试中
							boolean isExaming = ExamDbReader.hasDoneTimesRecord(paper.getPaperId(), Integer.parseInt(centerID));
							if (!isExaming) {
								ExamDbReader.insertDoneTimes(paper.getPaperId(), Integer.parseInt(centerID));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						result.add((S) paper);
					}
				}
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<S> parsePartList(String response) {
		// The transaction is opened before any check and closed in the finally block, which always
		// marks it successful. Parts saved before an exception therefore stay committed. The
		// method returns null for an empty response or a code other than "1", and an empty list
		// when code is "1" but there are no parts.
		try {
			// 优化数据库操作速度
			DatabaseUtil.getInstance().beginTransaction();
			// The finally block still runs on this early return, so the transaction opened above
			// is ended on this path too.
			if (StringUtil.isEmpty(response)) {
				return null;
			}
			JSONObject jsonO = new JSONObject(response);
			String code = jsonO.optString("code");
			if ("1".equals(code)) {
				JSONArray parts = jsonO.optJSONArray("paperPartsList");
				List<S> partList = new ArrayList<S>();
				JSONObject jsonObject = null;
				PaperPart part = null;
				if (null != parts && parts.length() > 0) {
					for (int i = 0; i < parts.length(); i++) {
						jsonObject = parts.getJSONObject(i);
						// 把每个part实例化
						part = new PaperPart();
						part.setPartId(jsonObject.optString("partID"));
						part.setPaperId(jsonObject.optString("paperID"));
						part.setPartName(jsonObject.optString("partName"));
						part.setSequence(jsonObject.optString("sequence"));
						part.setCreateTime(jsonObject.optString("createTime"));
						part.setCreator(jsonObject.optString("creator"));
						part.setQuesViewType(jsonObject.optString("quesViewType"));
						partList.add((S) part);
						new ExamDbWriter();
						ExamDbWriter.savePaperPart(part);
					}
				}
				return partList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.getInstance().setTransactionSuccessful();
			DatabaseUtil.getInstance().endTransaction();
		}
		return null;
	}

	/**
	 * 只获取知识点和数目
	 */
	@SuppressWarnings("unchecked")
	public List<S> parsePointStats(String response, String method) {
		// A method value of "0" selects the favourite fields, and any other value selects the
		// error fields. On success the result is a one-element list holding the total together
		// with its points. For example, method "0", totalFavQuesCnt "12" and three pointFavs
		// entries give one ErrorStoreTotalInfo with count "12" and three points.
		try {
			JSONObject obj = new JSONObject(response);
			String pointsField = null;
			String rowsField = null;
			if ("0".equals(method)) {
				pointsField = "pointFavs";
				rowsField = "totalFavQuesCnt";
			} else {
				pointsField = "pointErrors";
				rowsField = "totalErrorQuesCnt";
			}
			String code = obj.optString("code");
			if ("1".equals(code)) {
				List<S> result = new ArrayList<S>();
				// 处理总和
				String popularNumStr = obj.optString(rowsField);
				ErrorStoreTotalInfo total = null;
				// The total is built only when the count field is non-empty. Without it, the point
				// list parsed below is dropped and null is returned.
				if (!StringUtil.isEmpty(popularNumStr)) {
					total = new ErrorStoreTotalInfo();
					total.setTotalQuesCount(popularNumStr);
				}
				JSONArray nodes = obj.optJSONArray(pointsField);
				List<PointWithCount> points = new ArrayList<PointWithCount>();
				if (null != nodes && nodes.length() > 0) {
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject item = nodes.optJSONObject(i);
						PointWithCount point = new PointWithCount();
						// The per-point count key follows the same favourite or error choice as
						// the array and total keys above.
						if ("0".equals(method))
							point.setQuesCount(item.optString("pointFavQuesCnt"));
						else
							point.setQuesCount(item.optString("pointErrorQuesCnt"));

						point.setPointId(item.optString("pointID"));
						point.setPointName(item.optString("pointName"));
						point.setPointYear(item.optString("PointYear"));
						point.setRowNum(item.optString("rowNum"));
						point.setSiteCourseId(item.optString("siteCourseID"));
						points.add(point);
					}
					// Even with a total present, an empty or missing points array also ends in
					// null rather than a total with no points.
					if (null != total) {
						total.setPoints(points);
						result.add((S) total);
						return result;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<S> parseRecordList(String response) {
		// getString requires all seven keys, so a record missing any of them throws. The call then
		// returns null, while the records before it have already been synced.
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.optString("code");
			Logger.debug("ExamRecordFrament", response);
			if ("1".equals(code)) {
				JSONArray records = obj.optJSONArray("recordList");
				if (null != records && records.length() > 0) {
					List<S> recordList = new ArrayList<S>();
					for (int i = 0; i < records.length(); i++) {
						JSONObject record = records.optJSONObject(i);
						PaperRecord r = new PaperRecord();
						r.setCenterName(record.getString("centerName"));
						r.setCreateTime(record.getString("createTime"));
						r.setRecordId(record.getString("quesRecordID"));
						r.setPaperViewId(record.getString("paperViewID"));
						r.setPaperName(record.getString("paperName"));
						r.setSiteCourseId(record.getString("siteCourseID"));
						r.setPaperId(record.getString("paperID"));
						recordList.add((S) r);
						// Each record is synced with the session's user and subject as soon as it
						// is parsed, before the list is returned.
						QuestionDao.syncPaperScore(r, UserSession.getUid(), UserSession.getSubjectId());
					}
					return recordList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* 公用方法 */
	// 判断获取到的JSONObject是否有值，并且code是否为1或2
	public boolean isCodeOneOrTwo(String result) {
		// A parse failure leaves jsonObject null, so invalid JSON gives false. optInt accepts the
		// code as a number or a numeric string, so both 1 and "1" pass, while a missing code reads
		// as 0 and fails.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null && (jsonObject.optInt("code") == 1 || jsonObject.optInt("code") == 2)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1或2
	public boolean isCodeOneOrTwoAlt(String result) {
		// Performs the same check as isCodeOneOrTwo and gives the same result for every input.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null && (jsonObject.optInt("code") == 1 || jsonObject.optInt("code") == 2)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1
	public boolean isCodeOne(String result) {
		// Only 1 passes, so a code of 2 that the two methods above accept is rejected here.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null && jsonObject.optInt("code") == 1) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1或2
	public boolean hasValidStringCode(String result) {
		// Compares the text form of the code, so a numeric 1.0 reads as "1.0" and fails here
		// although optInt would accept it. Any exception, not only JSONException, leaves code null
		// and gives false.
		JSONObject jsonObject = null;
		String code = null;
		try {
			jsonObject = new JSONObject(result);
			code = jsonObject.optString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("1".equals(code) || "2".equals(code)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1
	public boolean isCodeOneInt(String result) {
		// Same numeric check as isCodeOne, with the same result for every input.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null && 1 == jsonObject.optInt("code")) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1或2
	public boolean hasValidStringCodeAlt(String result) {
		// Same string comparison as hasValidStringCode.
		JSONObject jsonObject = null;
		String code = null;
		try {
			jsonObject = new JSONObject(result);
			code = jsonObject.optString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("1".equals(code) || "2".equals(code)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断获取到的JSONObject是否有值，并且code是否为1或2
	public boolean hasValidStringCodeSecond(String result) {
		// Same string comparison as hasValidStringCode.
		JSONObject jsonObject = null;
		String code = null;
		try {
			jsonObject = new JSONObject(result);
			code = jsonObject.optString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("1".equals(code) || "2".equals(code)) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public List<S> parseScoreSummary(String result) {
		// All seven fields are read with getInt or getString, so a missing field throws. In that
		// case null is returned and nothing is written.
		try {
			JSONObject jsonO = new JSONObject(result);
			String code = jsonO.optString("code");
			// The list is created before the code check but is returned only on success.
			List<S> getScoreResult = new ArrayList<S>();
			if ("1".equals(code)) {
				// 考试完获取成绩
				ExamRecord scoreRecord = new ExamRecord();
				scoreRecord.setQuesAnswerNum(jsonO.getInt("quesAnswerNum"));// 答题数
				scoreRecord.setTotalScore(jsonO.getString("totalScore"));// 总分
				scoreRecord.setTotalTime(jsonO.getInt("totalTime"));// 考试用时
				scoreRecord.setQuesTotalNum(jsonO.getInt("quesTotalNum"));// 试题总数
				scoreRecord.setPaperScoreId(jsonO.getString("paperScoreID"));// 试卷成绩ID
				int quesRightNum = jsonO.getInt("quesRightNum");
				scoreRecord.setQuesRightNum(quesRightNum);// 答对数
				scoreRecord.setUserId(UserSession.getUid());// 用户ID
				getScoreResult.add((S) scoreRecord);
				// 保存批改后的成绩结果
				ExamDbReader.updatePaperScore(scoreRecord.getTotalScore(), scoreRecord.getTotalTime(), scoreRecord.getPaperScoreId());
				ExamDbReader.saveExamRecord(scoreRecord);
				return getScoreResult;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean saveQuestionResults(String result, RequestType rtype) {
		// Returns true only when code is "1" and questionInfoList is non-empty. getJSONArray
		// throws when that array is missing, which leads to false.
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			String code = jsonO.optString("code");
			if ("1".equals(code)) {
				JSONArray scores = jsonO.getJSONArray("questionInfoList");
				if (null != scores && scores.length() > 0) {
					// One transaction covers every question's writes, and it is marked successful
					// only after the loop completes.
					DatabaseUtil.getInstance().beginTransaction();
					for (int i = 0; i < scores.length(); i++) {
						JSONObject score = scores.getJSONObject(i);
						// 分析出每道题的结果
						QuestionResult queScore = new QuestionResult();
						try {
							// A non-numeric db_id is logged and leaves the paper score ID unset,
							// and the question is still processed.
							queScore.setPaperScoreId(Integer.parseInt(rtype.getParams().get("db_id")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						queScore.setQuestionId(score.optString("questionID"));
						queScore.setUserAnswer(score.optString("userAnswer"));
						queScore.setUserScore(score.optString("userScore"));
						// A score above zero marks the question right, and anything else marks it
						// wrong and records it as an error question. For example, "2.5" gives
						// result 1, while "0" gives 0 plus an error insert. An unparsable score
						// such as "" sets no result and inserts no error, yet the two saves below
						// still run.
						try {
							float userScore = Float.parseFloat(queScore.getUserScore());
							if (userScore > 0) {
								queScore.setResult(1);
							} else {
								queScore.setResult(0);
								String siteCourseID = rtype.getParams().get("siteCourseID");
								String paperViewID = rtype.getParams().get("paperViewID");
								// 保存错题，一次仅插入一道错题
								QuestionDao.insertErrorQuestion(siteCourseID, 0, paperViewID, queScore.getQuestionId(),
										queScore.getUserAnswer(), UserSession.getUid());
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// 更新paperview表中每道题的状态（是否已做）
						QuestionDao.saveDoneQuestion(rtype.getParams().get("paperViewID"), UserSession.getUid(),
								queScore.getQuestionId(), queScore.getResult());
						// 添加或更新单道题的成绩
						QuestionDao.saveQuestionResult(queScore);
					}
					DatabaseUtil.getInstance().setTransactionSuccessful();
					DatabaseUtil.getInstance().endTransaction();
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List<S> parseErrorQuestions(String response, RequestType request) {
		// The isNewApi parameter selects the array name and the question-type key. On success the
		// result is a one-element list holding the number of questions, not the questions
		// themselves.
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.optString("code");
			Logger.debug("ErrorStoreQuesFinder", "code : " + code + ", msg : "
					+ obj.optString("msg") + ", response : " + response);
			if ("1".equals(code)) {
				List<S> result = new ArrayList<S>();
				JSONArray nodes = null;
				boolean isNewApi = "1".equals(request.getParams().get("isNewApi"));
				if (isNewApi) {
					nodes = obj.optJSONArray("questionsList");
				} else {
					nodes = obj.optJSONArray("errorQuesList");
				}
				if (null != nodes && nodes.length() > 0) {
					// All questions, options and error-store links are written in one transaction
					// that is marked successful after the loop.
					DatabaseUtil.getInstance().beginTransaction();
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject item = nodes.optJSONObject(i);
						Question question = new Question();
						question.setParentContent(item.optString("parentContent"));
						question.setContent(item.optString("content"));
						try {
							if (isNewApi) {
								// An unparsable type is logged and left unset, and the rest of the
								// question is still stored.
								question.setQuesTypeId(Integer.valueOf(item.optString("quesType")));
							} else {
								question.setQuesTypeId(Integer.valueOf(item.optString("quesTypeID")));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						question.setAnswer(item.optString("rightAnswer"));
						question.setQuesViewType(item.optString("quesViewType"));
						question.setId(item.optString("questionID"));
						question.setAnalysis(item.optString("analysis"));
						question.setParentId(item.optString("parentID"));
						try {
							question.setScore(Float.valueOf(item.optString("score")));
							question.setSplitScore(Float.valueOf(item.optString("splitScore")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						question.setSiteCourseId(item.optString("siteCourseID"));
						// When the response gives no siteCourseID, the request's value is used
						// instead.
						if (StringUtil.isEmpty(question.getSiteCourseId())) {
							question.setSiteCourseId(request.getParams().get("siteCourseID"));
						}
						JSONArray options = item.optJSONArray("optionList");
						if (null != options && options.length() > 0) {
							// Each option is saved on its own with the questionID from its own
							// JSON object, not from the enclosing question.
							for (int j = 0; j < options.length(); j++) {
								QuestionOption option = new QuestionOption();
								JSONObject d = options.optJSONObject(j);
								option.setSequence(d.optInt("sequence"));
								option.setQuestionId(d.optInt("questionID"));
								option.setQuesValue(d.optString("quesValue"));
								option.setQuesOption(d.optString("quesOption"));
								ExamDbWriter.saveQuestionOption(option);
							}
						}
						ExamDbWriter.saveQuestion(question);
						// cmd must be a numeric string, because a NumberFormatException from
						// parsing it is not caught by this method.
						ErrorQuestionDao.saveErrorQuestion(UserSession.getUid(), question,
								request.getParams().get("pointID"),
								Integer.parseInt(request.getParams().get("cmd")),
								request.getParams().get("eduSubjectID"));
					}
					DatabaseUtil.getInstance().setTransactionSuccessful();
					DatabaseUtil.getInstance().endTransaction();
					// For example, five questions in the array give the list [5].
					result.add((S) Integer.valueOf(nodes.length()));
					return result;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveAnswerScores(String result) {
		// getString requires the code field, so a response without it throws and nothing is
		// written.
		try {
			JSONObject jsonO = new JSONObject(result);
			String code = jsonO.getString("code");
			if ("1".equals(code)) {
				JSONArray scoreInfoList = jsonO.getJSONArray("paperScores");
				int length = scoreInfoList.length();
				JSONObject score = null;
				for (int i = 0; i < length; i++) {
					score = scoreInfoList.getJSONObject(i);
					// 试卷成绩
					PaperRecord recordResult = new PaperRecord();
					recordResult.setPaperViewId(score.getString("paperViewID"));
					recordResult.setSiteCourseId(score.getString("siteCourseID"));
					recordResult.setTotalScore(score.getString("autoScore"));
					recordResult.setPaperScore(score.getString("paperScore"));
					recordResult.setSpendTime(score.getString("spendTime"));
					recordResult.setRecordId(score.getString("paperScoreID"));
					recordResult.setCenterId(score.getString("centerID"));
					recordResult.setCreateTime(score.getString("createTime"));
					// 解析并入库试卷下每道题的状态
					JSONArray quesStats = score.getJSONArray("answers");
					int statsSize = quesStats.length();
					// A paper with no answers is skipped entirely, including the score sync. Each
					// paper that does have answers gets its own transaction.
					if (statsSize > 0) {
						DatabaseUtil.getInstance().beginTransaction();
						try {
						// The int returned by the sync becomes the paper score ID of every answer
						// below, so the sync must run before the loop.
						int quesScore = QuestionDao.syncPaperScore(recordResult,
								UserSession.getUid(), null);
						JSONObject quesItem = null;
						for (int j = 0; j < statsSize; j++) {
							quesItem = quesStats.getJSONObject(j);
							QuestionResult queScore = new QuestionResult();
							queScore.setPaperScoreId(quesScore);
							queScore.setQuestionId(quesItem.getString("questionID"));
							queScore.setUserAnswer(quesItem.getString("userAnswer"));
							queScore.setUserScore(quesItem.getString("userScore"));
							try {
								float userScore = Float.parseFloat(queScore.getUserScore());
								if (userScore > 0) {
									queScore.setResult(1);
								} else {
									queScore.setResult(0);
									// 保存错题，一次仅插入一道错题
									QuestionStore.insertQuestionError(recordResult.getSiteCourseId(), 0,
											recordResult.getPaperViewId(), queScore.getQuestionId(),
											queScore.getUserAnswer(), UserSession.getUid());
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// 更新paperview表中每道题的状态（是否已做）
							QuestionStore.saveDoneQuestion(recordResult.getPaperViewId(), UserSession.getUid(),
									queScore.getQuestionId(), queScore.getResult());
							// 添加或更新单道题的成绩
							QuestionDao.saveQuestionResult(queScore);
						}
						// Success is marked only after every answer of this paper is written. The
						// finally block ends the transaction either way.
						DatabaseUtil.getInstance().setTransactionSuccessful();
						} finally {
							DatabaseUtil.getInstance().endTransaction();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public List<S> parseQuestionList(String result) {
		// Never returns null. It returns an empty list on a parse failure or a code other than 1.
		// An exception partway through keeps the questions parsed so far, because the catch sits
		// outside the loop. Nothing is written to the database here.
		ArrayList<S> li = new ArrayList<S>();
		try {
			JSONObject jsonRoot = new JSONObject(result);
			int code = jsonRoot.optInt("code");
			if (code == 1) {
				JSONArray jsonArr = jsonRoot.getJSONArray("questionsList");
				int jsonArrLen = jsonArr.length();
				if (jsonArrLen > 0) {
					ArrayList<QuestionOption> questionOptionList;
					JSONObject jsonItem;
					for (int i = 0; i < jsonArrLen; i++) {
						Question question = new Question();
						jsonItem = jsonArr.getJSONObject(i);
						question.setId(jsonItem.optString("questionID"));
						question.setParentId(jsonItem.optString("parentID"));
						// getInt requires quesType, so a missing type throws and stops the loop at
						// this question.
						question.setQuesTypeId(jsonItem.getInt("quesType"));
						question.setQuesViewType(jsonItem.optString("quesViewType"));
						question.setContent(jsonItem.optString("content"));
						question.setAnswer(jsonItem.optString("rightAnswer"));
						question.setAnalysis(jsonItem.optString("analysis"));
						String answerTotal = jsonItem.optString("answerTotal");
						String answerRightTotal = jsonItem
								.optString("answerRightTotal");
						if (StringUtil.isNotEmpty(answerTotal)
								&& StringUtil.isNotEmpty(answerRightTotal)) {
							// An answerTotal of "null" is treated as zero answers. The rate then
							// takes the zero branch below, and DecimalFormat("#.00") formats 0 as
							// ".00".
							if (answerTotal.equalsIgnoreCase("null")) {
								answerTotal = "0";
							}
							question.setAnswerTotal(answerTotal);
							try {
								double backNum;
								// Dividing by 1.0 forces floating-point division. For example, "3"
								// right out of "4" gives 3/4*100 = 75 and "75.00", while 2 of 3
								// gives 66.666… and "66.67". A non-numeric right count such as
								// "null" throws and takes the catch branch.
								double num1 = Integer.valueOf(answerRightTotal)
										.intValue() / 1.0;
								double num2 = Integer.valueOf(answerTotal)
										.intValue();
								backNum = num2 == 0 ? 0 : num1 / num2 * 100d;
								DecimalFormat df = new DecimalFormat("#.00");
								String rateStr = df.format(backNum);
								question.setRightRate(rateStr);
							} catch (NumberFormatException e) {
								// The fallback values carry a "%" sign, whereas rates computed
								// above do not.
								question.setAnswerTotal("0");
								question.setRightRate("0.00%");
								Logger.error("PointTestExam", e.toString());
							}
						} else {
							question.setAnswerTotal("0");
							question.setRightRate("0.00%");
						}

						try {
							question.setScore(Float.valueOf(jsonItem
									.optString("score")));
							question.setSplitScore(Float.valueOf(jsonItem
									.optString("splitScore")));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// getJSONArray requires optionList, so a question without it throws and
						// ends parsing with the questions collected so far. The options are
						// attached to the question object and are not given a question ID.
						JSONArray questionOption = jsonItem
								.getJSONArray("optionList");
						int questionOptionLen = questionOption.length();
						questionOptionList = new ArrayList<QuestionOption>();
						QuestionOption questionOptionItem;
						JSONObject questionOptionDetail;
						for (int h = 0; h < questionOptionLen; h++) {
							questionOptionItem = new QuestionOption();
							questionOptionDetail = questionOption
									.getJSONObject(h);
							questionOptionItem.setQuesOption(questionOptionDetail
									.optString("quesOption"));
							questionOptionItem.setSequence(questionOptionDetail
									.optInt("sequence"));
							questionOptionItem.setQuesValue(questionOptionDetail
									.optString("quesValue"));
							questionOptionList.add(questionOptionItem);
						}

						question.setOptions(questionOptionList);
						li.add((S) question);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return li;
	}

	@SuppressWarnings("unchecked")
	public List<S> parseSubmitTimes(String result) {
		// The result holds one value unless parsing fails, in which case it is empty. A missing
		// submitTimes gives 0. For example, {"submitTimes":3} gives [3], and invalid JSON gives
		// [].
		Integer num = 0;
		List<S> li = new ArrayList<S>();
		try {
			JSONObject obj = new JSONObject(result);
			num = obj.optInt("submitTimes", 0);
			li.add((S) num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return li;
	}
}
