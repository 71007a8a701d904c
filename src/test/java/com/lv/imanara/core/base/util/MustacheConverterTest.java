/*
 * Checks `MustacheConverter` filling a template from keywords and lists. It covers plain tags,
 * sections switched on by a keyword, sections repeated over a list of maps, HTML escaping of
 * values, unknown tags, and what `clear` leaves behind.
 */
package com.lv.imanara.core.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MustacheConverterTest {

    @Test
    public void fillsKeywordsSectionsAndLists() {
        MustacheConverter converter = new MustacheConverter();
        converter.addKeyword("OS", "android");
        converter.addKeyword("credit_card", "1");
        // A null keyword leaves its section switched off, so "digital" is not rendered.
        converter.addKeyword("digital_and_point_Card", null);
        Map<String, Object> lists = new HashMap<>();
        // Each map in the list renders the section once; the "&" in "A&B" comes out escaped as
        // "&amp;".
        lists.put("shops", Arrays.asList(Collections.singletonMap("name", "A&B"), Collections.singletonMap("name", "C")));
        converter.addList(lists);

        String page = "<p>{{OS}}</p>{{#credit_card}}<a>card</a>{{/credit_card}}"
                + "{{#digital_and_point_Card}}<a>digital</a>{{/digital_and_point_Card}}"
                + "<ul>{{#shops}}<li>{{name}}</li>{{/shops}}</ul>{{unknown}}";
        // The unknown `{{unknown}}` tag renders as nothing.
        assertEquals("<p>android</p><a>card</a><ul><li>A&amp;B</li><li>C</li></ul>", converter.convert2(page));

        // After `clear` the keywords are gone, so `{{OS}}` is empty and the `credit_card` section
        // is dropped.
        converter.clear();
        assertEquals("<p></p>", converter.convert2("<p>{{OS}}</p>{{#credit_card}}x{{/credit_card}}"));
    }
}
