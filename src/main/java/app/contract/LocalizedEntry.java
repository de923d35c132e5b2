package app.contract;

/**
 * A named entry (an emoji, for example) with a key, a default name, an English name and a local
 * name.
 */
public interface LocalizedEntry {

    String getKey();

    String getName();

    String getEnglishName();

    String getLocalName();
}
