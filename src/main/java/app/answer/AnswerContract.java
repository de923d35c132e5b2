/*
 * Pairs a model that serves ItemGroups by position and reloads them with a view it notifies of
 * data changes and emptiness.
 */
package app.answer;

import app.model.ItemGroup;

import app.base.Model;
import app.base.View;

public interface AnswerContract {
    interface AnswerModel extends Model {
        ItemGroup getAnswer(int position);

        int getCount();

        void load();
    }

    interface AnswerView extends View<AnswerModel> {
        void notifyDataChanged();

        void setEmptyState(boolean isEmpty);
    }
}
