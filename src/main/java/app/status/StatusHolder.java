/*
 * Keeps one status key string and hands it, with integer indices, to static TXCStatus methods
 * whose results come back as double, int, long, String or boolean. setStatus first runs clear on
 * the current key, then stores the new key and passes it to TXCStatus.c only when it is non-empty;
 * clear passes a non-empty key to TXCStatus.h and resets the field.
 */
package app.status;

import com.tencent.liteav.basic.module.TXCStatus;

public class StatusHolder {
    private String status = "";

    public void clear() {
        synchronized (this) {
            if (status.length() != 0) {
                TXCStatus.h(status);
                status = "";
            }
        }
    }

    public double getDouble(int i) {
        return TXCStatus.k(status, i);
    }

    public double getDoubleAt(int i, int i2) {
        return TXCStatus.l(status, i, i2);
    }

    public String getStatus() {
        return status;
    }

    public int getInt(int i) {
        return TXCStatus.i(status, i);
    }

    public int getIntAt(int i, int i2) {
        return TXCStatus.j(status, i, i2);
    }

    public long getLong(int i) {
        return TXCStatus.a(status, i);
    }

    public long getLongAt(int i, int i2) {
        return TXCStatus.b(status, i, i2);
    }

    public String getString(int i) {
        return TXCStatus.f(status, i);
    }

    public String getStringAt(int i, int i2) {
        return TXCStatus.g(status, i, i2);
    }

    /**
     * A null str throws NullPointerException at the length check, after the previous key has
     * already been cleared.
     */
    public void setStatus(String str) {
        clear();
        synchronized (this) {
            if (str.length() != 0) {
                status = str;
                TXCStatus.c(status);
            }
        }
    }

    public boolean setValueAt(int i, int i2, Object obj) {
        return TXCStatus.d(status, i, i2, obj);
    }

    public boolean setValue(int i, Object obj) {
        return TXCStatus.e(status, i, obj);
    }

    @Override
    public void finalize() throws Throwable {
        clear();
        super.finalize();
    }
}
