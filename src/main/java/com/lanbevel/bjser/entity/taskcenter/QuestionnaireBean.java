/*
 * Parses a survey as a List of ResultBean questions. Each question holds an id, its text and a
 * list of AnswersBean choices, and each choice carries its own id and text.
 */
package com.lanbevel.bjser.entity.taskcenter;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Survey questions, each with its answers. */
public class QuestionnaireBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int id;
        private String question;
        /**
         * Null unless set, so a question without choices is checked before iterating.
         */
        private List<AnswersBean> answers;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getQuestion() { return question; }
        public void setQuestion(String question) { this.question = question; }
        public List<AnswersBean> getAnswers() { return answers; }
        public void setAnswers(List<AnswersBean> answers) { this.answers = answers; }

        public static class AnswersBean {
            /**
             * Nothing links an answer back to its question except nesting, so code that keeps a
             * chosen AnswersBean also keeps its ResultBean to know the question id.
             */
            private int id;
            private String answer;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getAnswer() { return answer; }
            public void setAnswer(String answer) { this.answer = answer; }
        }
    }
}
