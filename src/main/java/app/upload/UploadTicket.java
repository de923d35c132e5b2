package app.upload;

import lo.c_2;

/**
 * Plain holder whose fields stay null or 0 until assigned.
 */
public class UploadTicket {

    @c_2("upload_url")
    public String uploadUrl;

    @c_2("video_id")
    public String videoId;

    public String title;

    @c_2("finder_id")
    public long finderId;
}
