/*
 * Declares Observables for a MemberInfo list and its count, plus lookups by index and by name, and
 * release.
 */
package live.contract;

import app.base.MemberInfo;

import java.util.List;

import io.reactivex.Observable;

public interface MessageProvider {
    Observable<List<MemberInfo>> observeMessageList();

    MemberInfo getItem(int index);

    void release();

    Observable<Integer> observeCount();

    int getCount();

    MemberInfo findItemByName(String str);
}
