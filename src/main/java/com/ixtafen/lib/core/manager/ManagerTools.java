/*
 * Answers whether a class with a given name can be loaded, and keeps each answer in a static map
 * so that later checks for the same name skip the lookup.
 */
package com.ixtafen.lib.core.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能管理类
 */
class ManagerTools {
    private static Map<String,Boolean> classCacheMap = new HashMap<>();

    /**
     * 判断是否存在某个类
     * @param typeClass 该类的类名
     * @return 如果存在返回true
     */
    static boolean containsClass(String typeClass) {
        if (classCacheMap.containsKey(typeClass) && classCacheMap.get(typeClass) != null) {
            return classCacheMap.get(typeClass);
        }
        try {
            Class.forName(typeClass);
            // Class.forName also initializes the class, so a class that is found gets initialized
            // on its first check.
            classCacheMap.put(typeClass, true);
        } catch (ClassNotFoundException e) {
            classCacheMap.put(typeClass, false);
        }
        return classCacheMap.get(typeClass);
    }

}
