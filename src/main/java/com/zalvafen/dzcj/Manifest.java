package com.zalvafen.dzcj;

/**
 * Manifest 类
 */
public final class Manifest {
    /**
     * 权限声明
     */
    public static final class permission {
        /**
         * 权限，能够接收个推消息
         */
        public static final java.lang.String dzcj = "getui.permission.GetuiService.com.telecom.dzcj";
    }
}
