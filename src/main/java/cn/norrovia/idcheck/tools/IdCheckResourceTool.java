/*
 * Looks up resource ids by name at runtime, resolved against the host app's own package through
 * Resources.getIdentifier, with one helper for each resource type. getIdentifier returns 0 when no
 * resource of that type has the given name, so callers should check for 0 before they use an id.
 */
package cn.norrovia.idcheck.tools;

import android.content.Context;

/**
 * @Description: 资源工具
 */
public class IdCheckResourceTool {
    /**
     * 获取资源文件layout
     */
    public static int getLayoutId(Context context, String id) {
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }

    /**
     * 获取资源文件string
     */
    public static int getStringId(Context context, String id) {
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }

    /**
     * 获取资源文件drawable
     */
    public static int getDrawableId(Context context, String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    /**
     * 获取资源文件style
     */
    public static int getStyleId(Context context, String id) {
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    /**
     * 获取资源文件id
     */
    public static int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * 获取资源文件color
     */
    public static int getColorId(Context context, String id) {
        return context.getResources().getIdentifier(id, "color", context.getPackageName());
    }

    /**
     * 获取资源文件array
     */
    public static int getArrayId(Context context, String id) {
        return context.getResources().getIdentifier(id, "array", context.getPackageName());
    }

    /**
     * 获取资源文件string
     */
    public static String getString(Context context, String id) {
        // An unknown name gives id 0, and Context.getString throws Resources.NotFoundException for
        // it instead of returning an empty string.
        return context.getString(IdCheckResourceTool.getStringId(context, id));
    }
}
