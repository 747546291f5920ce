/*
 * Holds a list of questions. Each carries subject and options as string lists, plus numeric type,
 * indicator, page, gender and multiplier settings.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class QuestionEntity {
    public List<Question> question;

    public class Question {
        public String _id;
        public int __v;
        public List<String> subject;
        public String questionnaireId;
        public int questionType;
        public String description;
        public List<String> options;
        public int indicator;
        public int page;
        public int applyToGender;
        public int multiplier;

        /**
         * A non-static inner class of Question, so it can only be created through a Question
         * instance. answerMultiple holds untyped Object elements.
         */
        public class userAnswer {
            public String _id;
            public String userId;
            public boolean answerBoolean;
            public List<Object> answerMultiple;
            public String questionId;
            public int __v;
        }
    }
}
