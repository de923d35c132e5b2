package model2;

public interface Document
{

    /**
     * Nested value type; sticky is annotated with the key "is_sticky", which differs from its
     * field name.
     */
    class Notice
    {

        @lo.c_2( value = "content")
        public String content;

        @lo.c_2( value = "link")
        public String link;

        @lo.c_2( value = "is_sticky")
        public boolean sticky;

    }

    Notice getNotice();

    String getAuthor();

    String getSummary();

    String getUrl();

    String getContent();

}
