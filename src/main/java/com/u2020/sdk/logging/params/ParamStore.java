package com.u2020.sdk.logging.params;

import java.util.Map;

/**
 * 参数存储接口
 */
interface ParamStore {

    /**
     * 获取参数集合
     *
     * @return 参数集合
     */
    Map<String, Object> getParams();

    /**
     * 添加参数
     *
     * @param key   键
     * @param value 值
     */
    void put(String key, Object value);

    /**
     * Adds every entry of the map, applying the same rules as put.
     */
    void putAll(Map<String, Object> map);
}
