/*
 * A fixed-size sliding window of integer samples that keeps a running sum so the average can be
 * read without iterating. The window drops its oldest sample once full, reports -1 until it holds
 * size samples, and clears itself if the sum ever goes negative.
 */
package rtc.engine;

import java.util.ArrayList;

import app.rtc.LogUtil;

public class QualityInspectionArray {

    /*统计值平滑缓冲区*/
    private ArrayList<Integer> mContainer;
    private int mSum;
    private int mReserved = 0;
    private int mSize = 0;


    public QualityInspectionArray(int size) {
        this.mSize = size;
        this.mSum = 0;
        this.mContainer = new ArrayList<>(size);
    }


    /**
     * With size 3, adding 10, 20 and 30 gives a sum of 60. Adding 40 then removes 10, leaving 20,
     * 30, 40 with a sum of 90.
     */
    public void add(int clearPosition) {
        if (mContainer.size() < mSize) {
            LogUtil.info("q", "QualityInspectionArray mContainer add: " + mContainer.size() + " mSize: " + mSize);
            mContainer.add(clearPosition);
            mSum = mSum + clearPosition;
        } else {
            int removed = mContainer.get(0);
            mContainer.remove(0);
            mContainer.add(clearPosition);
            mSum = mSum - removed + clearPosition;
        }
        // A negative sum can only come from negative samples. It empties the window, so getAverage
        // returns -1 until size new samples arrive.
        if (mSum < 0) {
            LogUtil.info("q", "QualityInspectionArray mSum: " + mSum + " statsCode: " + clearPosition);
            mSum = 0;
            mContainer.clear();
        }
    }

    public void clear() {
        if (null != mContainer) {
            mContainer.clear();
            mSum = 0;
        }
    }

    public int getAverage() {
        if (mContainer.size() < mSize) {
            LogUtil.info("q", "QualityInspectionArray mContainer: " + mContainer.size() + " mSize: " + mSize);
            return -1;
        }else {
            // Integer division truncates: samples 5, 5 and 6 give 16 / 3 = 5.
            return mSum / mContainer.size();
        }

    }

}
