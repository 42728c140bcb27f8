/*
 * Exercises JsoupUtils rules on one fixed HTML snippet. It covers chained selectors, text and
 * attribute endings, indexes, image address fixing and block text. It then checks the null and
 * empty results on misses.
 */
package com.bralevio.trd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;

/** The rule language the HTML spiders are written in. */
public class JsoupUtilsTest {
    /**
     * Two items, only the first of which has two p.info paragraphs, plus a block whose text mixes
     * spaces, a newline and a full-width space.
     */
    private static final String HTML = "<div class='list'>"
            + "<div class='item'><a href='/v/1.html' title='山海'><img data-original='//img.local/1.jpg'></a>"
            + "<p class='info'>主演：<span>甲</span></p><p class='info'>更新：第3集</p></div>"
            + "<div class='item'><a href='/v/2.html' title='江河'><img data-original='http://img.local/2.jpg'></a></div>"
            + "<div class='yp_context'>  第一行\n\u3000 第二行 </div></div>";

    @Test
    public void chainsSelectorsAndTakesTextAttributesAndIndexes() {
        Elements items = JsoupUtils.getElementsWithBody(HTML, ".list&&.item");
        assertEquals(2, items.size());
        Element first = items.first();
        assertEquals("/v/1.html", JsoupUtils.getUrlByElement(first, "a&&attr:href"));
        assertEquals("山海", JsoupUtils.getTextByElement(first, "a&&attr:title"));
        assertEquals("https://img.local/1.jpg", JsoupUtils.getImageByElement(first, "img&&attr:data-original"));
        // Gives the text of both matched paragraphs, including the nested span, joined by one
        // space.
        assertEquals("主演：甲 更新：第3集", JsoupUtils.getTextByElement(first, ".info&&text"));
        // Index 1 picks the second p of the item.
        assertEquals("更新：第3集", JsoupUtils.getTextByElement(first, "p,1&&text"));
        // With no ending, the rule returns text.
        assertEquals("主演：甲", JsoupUtils.getTextByElement(first, ".info,0"));
        // A rule with only an ending reads the passed element itself.
        assertEquals("/v/2.html", JsoupUtils.getUrlByElement(items.get(1).selectFirst("a"), "attr:href"));
        Element block = JsoupUtils.getElementsWithBody(HTML, ".yp_context").first();
        // Block mode collapses each whitespace run to a single space and trims the ends.
        assertEquals("第一行 第二行", JsoupUtils.getTextByElement(block, "text", true));
    }

    @Test
    public void missesGiveNullElementsAndEmptyStrings() {
        assertNull(JsoupUtils.getElementsWithBody(HTML, ".nothing"));
        Element first = JsoupUtils.getElementsWithBody(HTML, ".item").first();
        assertEquals("", JsoupUtils.getTextByElement(first, ".nothing&&text"));
        // Index 5 is beyond the two paragraphs, so the result is an empty string rather than an
        // error.
        assertEquals("", JsoupUtils.getUrlByElement(first, "p,5&&attr:href"));
        assertEquals("", JsoupUtils.getTextByElement(null, "a&&text"));
        // A null element gives an empty list, not null.
        assertEquals(0, JsoupUtils.getElementsByElement(null, "a").size());
    }
}
