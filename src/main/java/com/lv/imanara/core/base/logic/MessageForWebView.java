/*
 * An immutable holder: the message string is fixed once it is constructed.
 */
package com.lv.imanara.core.base.logic;

/**
 * WebViewへ送信待ちのメッセージ(JSON文字列)
 */
public class MessageForWebView {
    public final String message;

    public MessageForWebView(String message) {
        this.message = message;
    }
}
