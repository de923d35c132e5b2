package app.model;

import app.contract.LocalizedEntry;

import com.google.gson.annotations.SerializedName;

/**
 * Name entry with a key, a default name, an English name and a local name.
 */
public class LocaleName implements LocalizedEntry {
    public String key;
    public String name;

    @SerializedName("name_en")
    public String nameEn;

    public String localName;

    /**
     * localName has no annotation, so Gson reads it under its own field name.
     */
    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    public String getEnglishName() {
        return nameEn;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }
}
