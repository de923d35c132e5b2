/*
 * Course document mapped by Gson that also serves as an Entry. A Document comes from JSON, from
 * the two factories, which build a one-page document whose PageInfo carries the given URL, or from
 * the long constructor, which also sets homework, cloud and view-state defaults. Identity rests
 * only on number: equals and hashCode ignore every other field, so sets and maps keyed by Document
 * merge entries with the same number. setCloud and setHomework return this for chaining.
 */
package app.classroom.model;

import android.text.TextUtils;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;
import model2.Entry;

import java.util.Map;

/**
 * Document model.
 */
public class Document extends BaseModel implements Entry {

    @SerializedName("id")
    public String id;

    @SerializedName("bind_source")
    public int bindSource;

    @SerializedName("is_cloud")
    public boolean isCloud;

    @SerializedName("cover_url")
    public String coverUrl;

    @SerializedName("number")
    public String number;

    @SerializedName(value = "name")
    public String name;

    /**
     * getUrl returns this value.
     */
    public String displayName;

    @SerializedName("ext")
    public String ext;

    @SerializedName("homework_id")
    public String homeworkId;

    @SerializedName("user")
    public PersonSummary user;

    @SerializedName("size")
    public long size;

    @SerializedName("enable_record")
    public int enableRecord;

    @SerializedName("last_modified")
    public int lastModified;

    @SerializedName("extra")
    public ViewState extra;

    @SerializedName("finder_path")
    public String finderPath;

    @SerializedName("page_id")
    public int pageId;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Item of the page list.
     */
    public static class PageItem {
        public int width;
        public int height;
        public String url;
    }

    @SerializedName("page_list")
    public PageItem[] pageList;

    /**
     * 作业标志.
     */
    @SerializedName("is_homework")
    public boolean isHomework;

    /**
     * Page info.
     */
    public static class PageInfo extends BaseModel {

        @SerializedName("url_prefix")
        public String urlPrefix;

        @SerializedName("total_pages")
        public int totalPages;

        @SerializedName("is_doc")
        public boolean isDoc;

        @SerializedName("is_h5_doc")
        public boolean isH5Doc;

        @SerializedName("width")
        public float width;

        @SerializedName("height")
        public float height;

        @SerializedName("page_ids")
        public int[] pageIds;

        @SerializedName("url")
        public String url;
    }

    /**
     * Remark info.
     */
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;

    /**
     * ppt_url
     */
    @SerializedName("ppt_url")
    public String pptUrl;

    public Document() {
    }

    /**
     * Builds a single-page document. page is stored as pageInfo.width and mode as pageInfo.height,
     * and docUrl fills both urlPrefix and url. String.valueOf turns a null docNumber into the text
     * "null", which then becomes the equality key.
     */
    public static Document createDocument(String docNumber, String ext, String docName, int page, int mode, String docUrl) {

        Document d = new Document();
        d.number = String.valueOf(docNumber);
        d.ext = ext;
        d.name = docName;
        PageInfo pageInfo = new PageInfo();
        pageInfo.totalPages = 1;
        pageInfo.width = page;
        pageInfo.height = mode;
        pageInfo.urlPrefix = docUrl;
        pageInfo.isDoc = false;
        pageInfo.url = docUrl;
        d.pageInfo = pageInfo;
        return d;
    }

    /**
     * Create document with user info.
     *
     * @param docNumber doc number
     * @param ext       extension
     * @param docName   document name
     * @param page      page
     * @param mode      mode
     * @param docUrl    document url
     * @param name      name
     * @param number    number
     * @param role      role
     * @return document
     */
    public static Document createDocumentWithUser(String docNumber, String ext, String docName, int page, int mode, String docUrl, String name, String number, LiveConstants.UserRole role) {

        // Runs the same steps as createDocument, then attaches a new PersonSummary; keep the two
        // factories in step when changing either.
        Document d = new Document();
        d.number = String.valueOf(docNumber);
        d.ext = ext;
        d.name = docName;
        PageInfo pageInfo = new PageInfo();
        pageInfo.totalPages = 1;
        pageInfo.width = page;
        pageInfo.height = mode;
        pageInfo.urlPrefix = docUrl;
        pageInfo.isDoc = false;
        pageInfo.url = docUrl;
        d.pageInfo = pageInfo;

        PersonSummary user = new PersonSummary();
        user.name = name;
        user.number = number;
        user.role = role;

        d.user = user;

        return d;
    }

    /**
     * Set user info to document.
     *
     * @param name   name
     * @param number number
     * @param role   role
     */
    public void setUser(String name, String number, LiveConstants.UserRole role) {
        // Replaces any existing user with a fresh PersonSummary instead of editing the old one.
        PersonSummary user = new PersonSummary();
        user.name = name;
        user.number = number;
        user.role = role;

        this.user = user;
    }

    public Document(String number, String homeworkId, String ext, String name,
                    int width, int height, String urlPrefix, String pptUrl, int totalPages,
                    boolean isDoc, boolean isH5Doc, Map<String, String> remarkInfo, boolean isCloud,
                    long size) {
        this.number = number;
        this.ext = ext;
        this.name = name;
        // An empty or null homeworkId leaves isHomework false and homeworkId null.
        if (!TextUtils.isEmpty(homeworkId)) {
            this.isHomework = true;
            this.homeworkId = homeworkId;
        }

        if (isCloud) {
            this.isCloud = true;
        }

        // New documents start at page 0, step 0, visible 1.
        ViewState state = new ViewState();
        state.page = 0;
        state.step = 0;
        state.visible = 1;
        this.extra = state;

        // Unlike the factories, this constructor leaves pageInfo.url and pageIds unset.
        PageInfo pageInfo = new PageInfo();
        pageInfo.width = width;
        pageInfo.height = height;
        pageInfo.totalPages = totalPages;
        pageInfo.urlPrefix = urlPrefix;
        pageInfo.isDoc = isDoc;
        // ext must not be null here, since ext.equals would throw. A ".zip" extension marks the
        // document as H5 even when isH5Doc is false.
        pageInfo.isH5Doc = isH5Doc || ext.equals(".zip");
        this.pageInfo = pageInfo;

        this.bindSource = 0;

        this.size = size;

        this.remarkInfo = remarkInfo;

        // pptUrl stays null when an empty string is passed.
        if (!TextUtils.isEmpty(pptUrl)) {
            this.pptUrl = pptUrl;
        }
    }

    @Override
    public String getLabel() {
        return coverUrl;
    }

    @Override
    public String getUrl() {
        return displayName;
    }

    public Document setCloud(boolean cloud) {
        isCloud = cloud;
        return this;
    }

    /**
     * Stores both values as given; unlike the constructor, it does not tie isHomework to
     * homeworkId being non-empty.
     */
    public Document setHomework(boolean homework, String homeworkId) {
        isHomework = homework;
        this.homeworkId = homeworkId;
        return this;
    }

    @Override
    public boolean equals(Object param) {
        // TextUtils.equals treats two null numbers as equal, so two documents without a number
        // compare equal; hashCode returns 0 for both, which keeps equals and hashCode consistent.
        return param instanceof Document && TextUtils.equals(((Document) param).number, number);
    }

    @Override
    public int hashCode() {
        return number == null ? 0 : number.hashCode();
    }

    @Override
    public String getDocId() {
        return id;
    }
}
