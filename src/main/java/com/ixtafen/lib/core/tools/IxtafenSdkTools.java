/*
 * Loads a class by name, returning null instead of throwing when loading fails.
 */
package com.ixtafen.lib.core.tools;

/**
 * 工具类
 */
public class IxtafenSdkTools {


    public static <T> Class<T> classForName(String className){
        try {
            return (Class<T>) Class.forName(className);
        }catch (Exception e){
            return null;
        }
    }

}
