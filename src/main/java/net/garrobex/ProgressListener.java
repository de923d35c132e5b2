/*
 * Progress callback; CountingSource and ProgressRequestBody pass bytes moved so far first and the
 * total length second.
 */
package net.garrobex;

public abstract class ProgressListener extends DocListCallback {
    public abstract void onProgress(long i, long j);
}
