/*
 * Describes an uploaded file as Gson reads it from JSON and exposes it through the MediaFile
 * methods plus plain getters. fromAttachment builds one from a HomeworkAttachment, and
 * HomeworkAttachment.fromFile reads it back through getMimeType, getFileName and the other
 * getters.
 */
package homework.data;

import app.classroom.model.PersonProfile;
import app.media.MediaFile;

import com.google.gson.annotations.SerializedName;

public class UploadedFile implements MediaFile {
	/**
	 * Copies only number, homework id, ext, name, size and user; every other field keeps its Java
	 * default, such as a null url and false canPreview.
	 */
	public static UploadedFile fromAttachment(final HomeworkAttachment attachment) {
		UploadedFile file = new UploadedFile();
		file.fileId = attachment.getNumber();
		file.homeworkId = attachment.getHomeworkId();
		file.fileExt = attachment.getExt();
		file.name = attachment.getName();
		file.size = attachment.getSize();
		file.user = attachment.getUser();
		return file;
	}

	/**
	 * 文件编号
	 */
	@SerializedName(value="fid")
	public String fileId;

	/**
	 * 关联的作业ID
	 */
	@SerializedName(value="homework_id")
	public String homeworkId;

	/**
	 * 文件扩展名
	 */
	@SerializedName(value="fext")
	public String fileExt;

	/**
	 * 文件md5
	 */
	@SerializedName(value="file_md5")
	public String fileMd5;

	/**
	 * 文件地址
	 */
	@SerializedName(value="url")
	public String url;

	@SerializedName(value="is_new_oss")
	public int isNewOss;

	@SerializedName(value="ppt_animation")
	public int pptAnimation;

	@SerializedName(value="width")
	public int width;

	@SerializedName(value="height")
	public int height;

	/**
	 * 文件大小
	 */
	@SerializedName(value="size")
	public long size;

	/**
	 * 创建时间
	 */
	@SerializedName(value="create_time")
	public long createTime;

	/**
	 * 文件名称
	 */
	@SerializedName(value="name")
	public String name;

	@SerializedName(value="user")
	public PersonProfile user;

	/**
	 * Becomes bindSource in HomeworkAttachment.fromFile.
	 */
	@SerializedName(value="upload_source")
	public int uploadSource;

	/**
	 * 配置项，是否可以执行预览相关功能
	 */
	@SerializedName(value="can_preview")
	public boolean canPreview;

	/**
	 * Returns the uploader's name from user, so user must be non-null or this throws
	 * NullPointerException.
	 */
	@Override
	public String getFilePath() {
		return user.getName();
	}

	/**
	 * Returns the extension held in fileExt, which HomeworkAttachment.fromFile stores as ext.
	 */
	@Override
	public String getFileName() {
		return fileExt;
	}

	/**
	 * Returns fileId, which HomeworkAttachment.fromFile stores as number.
	 */
	@Override
	public String getMimeType() {
		return fileId;
	}

	@Override
	public long getSize() {
		return this.size;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getMd5() {
		return fileMd5;
	}

	public String getUrl() {
		return url;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getPptAnimation() {
		return pptAnimation;
	}

	public int getIsNewOss() {
		return isNewOss;
	}

	public String getName() {
		return name;
	}

	public int getUploadSource() {
		return uploadSource;
	}

	public PersonProfile getUser() {
		return user;
	}

	public void setUploadSource(int uploadSource) {
		this.uploadSource = uploadSource;
	}

	public boolean canPreview() {
		return this.canPreview;
	}
}
