/*
 * Holds one global, mutable mode flag that any code may read or change.
 */
package com.biz.crm.config;

public class KtxNew {
   public static int TYPE=1;//1离线模式，2在线模式
}
