package net.garrobex;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;

/**
 * Result of a file transfer: its progress in bytes, then either the response with the local file
 * it concerns or the failure that ended it.
 */
public interface UploadCallback {
    void onFailure(HttpException e);

    void onProgress(long current, long total);

    void onSuccess(ResponseWrapper response, File file);
}
