/*
 * Holds one file or folder entry that Gson fills from snake_case JSON keys, and exposes it to
 * media code through MediaFile. The local path and thumbnail URL are transient, so Gson skips them
 * on both read and write. Client code sets them after parsing through their setters.
 */
package app.netdisk.model;

import app.media.MediaFile;
import app.room.LiveConstants;
import app.upload.VideoInfo;

import com.google.gson.annotations.SerializedName;

public class FileItem implements MediaFile {

	@SerializedName("fid")
	public String fileId;

	@SerializedName("finder_id")
	public String finderId;

	@SerializedName("fext")
	public String extension;

	@SerializedName("size")
	public long fileSize;

	@SerializedName("name")
	public String fileName;

	@SerializedName("format")
	public LiveConstants.CoursewareType format;

	@SerializedName("create_time")
	public long createTime;

	@SerializedName("upload_source")
	public int uploadSource;

	@SerializedName("op_user_name")
	public String opUserName;

	@SerializedName("op_user_mobile")
	public String opUserMobile;

	//1 为文件夹
	@SerializedName("is_directory")
	public int directoryFlag;


	@SerializedName("is_public_file")
	public boolean isPublicFile;

	@SerializedName("video_info")
	public VideoInfo videoInfo;

	@Override
	public String getFilePath() {
		return opUserName;
	}

	/**
	 * This is true only for the raw value 1. An absent key leaves the field at 0, which reads as
	 * false.
	 */
	public boolean isUploadedByUser() {
		return uploadSource == 1;
	}

	/**
	 * Any value other than 1, including a missing key, makes the entry count as a non-directory.
	 */
	public boolean isDirectory() {
		return directoryFlag == 1;
	}

	public boolean isPublic() {
		return isPublicFile;
	}

	@Override
	public String getFileName() {
		return extension;
	}

	@Override
	public String getMimeType() {
		return fileId;
	}

	@Override
	public long getSize() {
		return fileSize;
	}

	/**
	 * These are transient, so a serialize-then-parse round trip loses both values.
	 */
	private transient String localPath;
	private transient String thumbnailUrl;

	public long getCreateTime() {
		return createTime;
	}

	public LiveConstants.CoursewareType getFormat() {
		return format;
	}

	public String getFinderId() {
		return finderId;
	}

	/**
	 * Both getName and getFileName2 return the same fileName field.
	 */
	public String getName() {
		return fileName;
	}

	/**
	 * The file's own name, as the lists and the upload show it; getFileName gives the extension.
	 */
	public String getFileName2() {
		return fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setLocalPath(final String path) {
		localPath = path;
	}

	public void setThumbnailUrl(final String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
