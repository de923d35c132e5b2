package app.model2;

import lo.c_2;

public class ClassTarget extends BaseMessage{

    @c_2("class_type")
    public int classType = -1;

    @c_2("target_class_id")
    public String targetClassId;
}
