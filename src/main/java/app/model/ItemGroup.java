/*
 * A group of item records with an id, an index and a selected flag. Equality compares id alone, so
 * index, items and selected play no part in it.
 */
package app.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemGroup extends app.classroom.model.BaseModel {
    public String id;
    public int index;

    @SerializedName(value = "item_list")
    public List<ItemRecord> items;

    public boolean selected;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ItemGroup) {
            ItemGroup another = (ItemGroup) obj;
            return another.id.equals(this.id);
        }

        return false;
    }
}
