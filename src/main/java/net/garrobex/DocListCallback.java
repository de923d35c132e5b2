package net.garrobex;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * Result of an HttpCall run with enqueue: the response, whatever its status code, or the failure
 * that kept it from arriving.
 */
public abstract class DocListCallback {
    public abstract void onFailure(HttpException e);

    public abstract void onSuccess(ResponseWrapper response);
}
