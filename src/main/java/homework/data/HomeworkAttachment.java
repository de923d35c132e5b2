/*
 * Describes one homework file as Gson reads it from JSON, with getters and setters over public
 * fields. fromFile builds one from an UploadedFile through the private constructor, and
 * UploadedFile.fromAttachment goes the other way, so the two types convert in both directions.
 */
package homework.data;

import android.text.TextUtils;

import app.classroom.model.BaseModel;
import app.classroom.model.PersonProfile;

import com.google.gson.annotations.SerializedName;

public class HomeworkAttachment extends BaseModel {

	/**
	 * Leaves pptUrl null, so instances made by fromFile report false from hasPptUrl.
	 */
	private HomeworkAttachment(
			final String number,
			final String homeworkId,
			final PersonProfile user,
			final String filePath,
			final long size,
			final long lastModified,
			final String name,
			final String ext,
			final int bindSource,
			final boolean canPreview) {
		super();
		this.number = number;
		this.homeworkId = homeworkId;
		this.user = user;
		this.filePath = filePath;
		this.size = size;
		this.lastModified = lastModified;
		this.name = name;
		this.ext = ext;
		this.bindSource = bindSource;
		this.canPreview = canPreview;
	}

	/**
	 * 文档编号
	 */
	@SerializedName(value="number")
	public String number;

	@SerializedName(value="homework_id")
	public String homeworkId;

	/**
	 * 归属用户
	 * @see PersonProfile
	 */
	@SerializedName(value="user")
	public PersonProfile user;

	/**
	 * 云存储路径
	 */
	@SerializedName(value="file_path")
	public String filePath;

	/**
	 * 大小
	 */
	@SerializedName(value="size")
	public long size;

	/**
	 * 最后更新时间
	 */
	@SerializedName(value="last_modified")
	public long lastModified;

	/**
	 * 文件名
	 */
	@SerializedName(value="name")
	public String name;

	/**
	 * 文件扩展名
	 */
	@SerializedName(value="ext")
	public String ext;

	@SerializedName(value="ppt_url")
	public String pptUrl;

	/**
	 * 配置项，是否可以执行预览相关功能
	 */
	@SerializedName(value="can_preview")
	public boolean canPreview;

	public int getBindSource() {
		return bindSource;
	}

	/**
	 * Filled from UploadedFile's upload_source value in fromFile.
	 */
	@SerializedName(value="bind_source")
	public int bindSource;

	public String getExt() {
		return ext;
	}

	public String getNumber() {
		return number;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	/**
	 * The homework id, the same as getHomeworkId.
	 */
	public String getId() {
		return homeworkId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public long getSize() {
		return size;
	}

	public PersonProfile getUser() {
		return user;
	}

	public boolean hasPptUrl() {
		// False for both a null and an empty pptUrl.
		return !TextUtils.isEmpty(this.pptUrl);
	}

	public boolean canPreview() {
		return this.canPreview;
	}

	public void setCanPreview(boolean canPreview) {
		this.canPreview = canPreview;
	}

	public void setBindSource(int bindSource) {
		this.bindSource = bindSource;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUser(PersonProfile user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads UploadedFile getters whose names differ from the fields they fill: getMimeType returns
	 * fileId and goes to number, getFileName returns fileExt and goes to ext, getUrl fills
	 * filePath and getCreateTime fills lastModified. A round trip through
	 * UploadedFile.fromAttachment keeps number, ext, name, size, user and homeworkId, while
	 * filePath, lastModified, bindSource and canPreview come back as null, 0, 0 and false because
	 * fromAttachment does not copy them.
	 */
	public static HomeworkAttachment fromFile(final UploadedFile file) {

		return new HomeworkAttachment(
				file.getMimeType(),
				file.getHomeworkId(),
				file.getUser(),
				file.getUrl(),
				file.getSize(),
				file.getCreateTime(),
				file.getName(),
				file.getFileName(),
				file.getUploadSource(),
				file.canPreview());
	}
}
