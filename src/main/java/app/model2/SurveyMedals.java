/*
 * Survey message that serves the Catalog interface from its own fields: getCount returns the
 * silver medal count, getIndex returns the gold medal count, and getGroups returns the survey
 * questions.
 */
package app.model2;

import app.classroom.model.Question;
import com.google.gson.annotations.SerializedName;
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
        // Copies into a new list, so callers can change the result without touching surveyList;
        // the copy throws NullPointerException when surveyList is null.
        return new ArrayList<Group>(surveyList);
    }

    @Override
    public int getIndex() {
        return goldMedalCount;
    }

    @SerializedName("gold_medal_count")
    public int goldMedalCount;

    @SerializedName("silver_medal_count")
    public int silverMedalCount;

    @SerializedName("survey_list")
    public List<Question> surveyList;
}
