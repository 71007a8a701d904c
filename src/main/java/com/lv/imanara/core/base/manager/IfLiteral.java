/*
 * LiteralManager implements this; its getStr returns an empty string for unknown keys.
 */
package com.lv.imanara.core.base.manager;

/**
 * 文言ファイルのキーから表示文言を引くインターフェース。
 */
public interface IfLiteral {
    String getStr(String key);
}
