/*
 * Read-only author, summary, URL, content and notice of a document. Gson fills Notice from the
 * JSON fields content, link and is_sticky.
 */
package model2;

import com.google.gson.annotations.SerializedName;

public interface Document
{

    class Notice
    {

        @SerializedName( value = "content")
        public String content;

        @SerializedName( value = "link")
        public String link;

        @SerializedName( value = "is_sticky")
        public boolean sticky;

    }

    Notice getNotice();

    String getAuthor();

    String getSummary();

    String getUrl();

    String getContent();

}
