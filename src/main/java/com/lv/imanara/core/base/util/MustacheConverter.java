/*
 * Fills HTML templates using mustache.java. Callers register string keywords and list-holding
 * objects, then call convert2. The collected values stay in this instance across calls until
 * clear() is called, so one converter can render several templates with the same data.
 */
package com.lv.imanara.core.base.util;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.MustacheFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTMLテンプレートの Mustache キーワード({{keyword}}、{{#keyword}}...{{/keyword}})を、登録した値で埋める。
 * 値が null か未登録のキーワードは空になり、そのセクションは表示されない。
 */
public class MustacheConverter {

    /**
     * DefaultMustacheFactory HTML-escapes {{name}} values, so markup in a keyword value appears as
     * text unless the template uses triple braces.
     */
    private final MustacheFactory mFactory = new DefaultMustacheFactory();
    private final Map<String, Object> mKeywords = new HashMap<>();
    private final List<Object> mLists = new ArrayList<>();

    public void addKeyword(String keyword, String value) {
        // Putting the same keyword again overwrites the earlier value.
        mKeywords.put(keyword, value);
    }

    /**
     * テンプレートから参照するリストを持つオブジェクト(Map やフィールドを持つオブジェクト)を追加する。
     * 同じ名前はキーワードが優先する。
     */
    public void addList(Object list) {
        mLists.add(list);
    }

    public void clear() {
        mKeywords.clear();
        // Empties both collections, so a reused converter starts the next template with no values.
        mLists.clear();
    }

    /**
     * テンプレートのキーワードを埋めた文字列を返す。
     */
    public String convert2(String template) {
        // A copy, so adding the keyword map here never grows mLists across repeated calls.
        List<Object> scopes = new ArrayList<>(mLists);
        // 後のスコープが優先される
        scopes.add(mKeywords);
        StringWriter writer = new StringWriter();
        // Compiles the template text on each call under the fixed name "template". All scopes are
        // passed together, and a name missing from every scope renders as empty.
        mFactory.compile(new StringReader(template), "template").execute(writer, scopes.toArray());
        return writer.toString();
    }
}
