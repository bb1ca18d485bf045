/*
 * Packs a paper's question data into a single-item list: one QuestionGroup holding the ordered
 * question ids and the per-id data map, both read from QuestionDao.
 */
package com.obdera.chinaacc.pad.exam.newexam.fetch;

import com.obdera.chinaacc.pad.exam.newexam.data.model.QuestionGroup;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷试题构建器
 */
public class PaperQuestionBuilder<S> {

	public List<S> buildPaperItems(int paperId) {
		ArrayList<S> paperItems = new ArrayList<S>();
		QuestionGroup<S> paper = new QuestionGroup<S>();
		paper.setQuestionIds(QuestionDao.getPaperQuestionIds(paperId));
		paper.setQuestionMap(QuestionDao.getPaperQuestionMap(paperId));
		paperItems.add((S) paper);
		return paperItems;

	}

}
