package app.model2;

import app.classroom.model.Question;
import lo.c_2;
import model2.Catalog;
import model2.Group;

import java.util.ArrayList;
import java.util.List;

public class SurveyMedals extends BaseMessage implements Catalog {

    @Override
    public int getCount() {
        return silverMedalCount;
    }

    @Override
    public List<Group> getGroups() {
        return new ArrayList<Group>(surveyList);
    }

    @Override
    public int getIndex() {
        return goldMedalCount;
    }

    @c_2("gold_medal_count")
    public int goldMedalCount;

    @c_2("silver_medal_count")
    public int silverMedalCount;

    @c_2("survey_list")
    public List<Question> surveyList;
}
