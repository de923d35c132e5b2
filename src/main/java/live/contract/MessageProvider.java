package live.contract;

import chatmodel.MemberInfo;

import java.util.List;

import pv.b0_2;

/**
 * Items can be reached by index, by name, or through the observed list and count.
 */
public interface MessageProvider {
    b0_2<List<MemberInfo>> observeMessageList();

    MemberInfo getItem(int index);

    void release();

    b0_2<Integer> observeCount();

    int getCount();

    MemberInfo findItemByName(String str);
}
