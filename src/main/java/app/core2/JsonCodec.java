package app.core2;

/**
 * json 解析器
 */

public interface JsonCodec {
    /**
     * json string 转对象
     *
     * @param tClass 转化目标类型
     * @param json   转化内容
     * @return 对象
     */
    <T> T fromJson(Class<T> tClass, String json);

    /**
     * 对象转 json
     *
     * @return “json string”
     */
    String toJson(Object object);
}
