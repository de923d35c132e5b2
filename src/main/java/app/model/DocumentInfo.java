/*
 * Describes a shared document parsed from JSON: its id, name, number, extension, a presentation
 * url, the page list and a page-info block. Equality and hashing use docNumber alone, so a set of
 * documents keeps one entry per number whatever their other fields hold.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DocumentInfo extends app.classroom.model.BaseModel {
    @SerializedName("page_info")
    public DocPageInfo pageInfo;

    @SerializedName("id")
    public String docId;

    @SerializedName("ppt_url")
    public String pptUrl;

    @SerializedName("page_list")
    public PageItem[] pages;

    @SerializedName("name")
    public String docName;

    @SerializedName("number")
    public String docNumber;

    @SerializedName("ext")
    public String extension;

    /**
     * Equality compares docNumber only; two documents without a docNumber are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DocumentInfo) {
            String other = ((DocumentInfo)object).docNumber;
            return other == null ? docNumber == null : other.equals(docNumber);
        }

        return false;
    }

    /**
     * Matches equals: equal docNumbers give equal hashes, and a missing number hashes to 0.
     */
    @Override
    public int hashCode() {
        return docNumber == null ? 0 : docNumber.hashCode();
    }

    /**
     * Page entries carry no key annotations, so each field reads the JSON key of its own name.
     */
    public static class PageItem {

        public int pageNumber;
        public int pageId;
        public String imageUrl;
    }


    public static class DocPageInfo extends app.classroom.model.BaseModel {
        @SerializedName("total_pages")
        public int totalPages;

        @SerializedName("url_prefix")
        public String urlPrefix;

        /**
         * Boxed, so it stays null when the key is absent, unlike isH5Doc, which starts as false.
         */
        @SerializedName("is_doc")
        public Boolean isDocument;

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("page_ids")
        public int[] pageIds;

        @SerializedName("is_h5_doc")
        public Boolean isH5Doc = false;
    }
}
