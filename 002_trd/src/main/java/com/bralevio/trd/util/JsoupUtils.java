/*
 * Extracts nodes, text, links and image addresses from HTML using the rule language described on
 * the class. parseRule splits a rule into CSS selector steps and an optional ending. select runs
 * those steps one after another over a shrinking Elements set, and getString turns the final set
 * into one string. On a miss, getElementsWithBody returns null, getElementsByElement returns an
 * empty list, and the string methods return an empty string. Exceptions are caught, printed and
 * turned into those same results. The text and image variants then pass the string through
 * normalizeBlank or fixImageUrl.
 */
package com.bralevio.trd.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按规则取节点、文本、链接、图片。
 *
 * 规则写法：用 "&&" 连接若干段，每段是一个 jsoup CSS 选择器，依次作用于上一段的结果；
 * "sel,N" 只保留该段结果中的第 N 个（下标从 0 开始）；最后一段可以是 "text" 或 "attr:NAME"。
 * 规则也可以只有结尾段（如 "text"、"attr:href"），此时直接作用于传入的节点本身。
 * 字符串类方法在规则没有结尾段时取文本，取不到时返回 ""，不会返回 null。
 *
 * 例：".mobile-v-info&&.v-ins&&p,0&&text"、"a&&img&&attr:data-original"
 */
public class JsoupUtils {

    private static final String RULE_SPLIT = "&&";
    private static final String TEXT = "text";
    private static final String ATTR = "attr:";

    // 选择器后面的 ",N" 下标，例如 "p,0"
    private static final Pattern INDEX_PATTERN = Pattern.compile("^(.+?)\\s*,\\s*(-?\\d+)$");
    // style 里的 url(...) 写法
    private static final Pattern CSS_URL_PATTERN = Pattern.compile("url\\(\\s*['\"]?(.*?)['\"]?\\s*\\)");

    /**
     * 解析 html 并按规则取节点；html 为空或没有匹配时返回 null。
     */
    public static Elements getElementsWithBody(String html, String rule) {
        // A null rule is rejected here, whereas the string methods treat a null rule as an empty
        // rule.
        if (html == null || rule == null) {
            return null;
        }
        try {
            Document document = Jsoup.parse(html);
            // Wrapping the parsed document in an Elements lets the first selector search the whole
            // page. Any text or attr ending in the rule is parsed but ignored here.
            Elements elements = select(new Elements(document), parseRule(rule).selectors);
            // An empty match is reported as null, the same as bad input, so callers cannot tell
            // the two apart.
            if (elements == null || elements.isEmpty()) {
                return null;
            }
            return elements;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在节点内按规则取子节点；节点为空或没有匹配时返回空列表（不返回 null），
     * 调用方直接遍历，空分组靠列表长度过滤。
     */
    public static Elements getElementsByElement(Element element, String rule) {
        if (element == null || rule == null) {
            return new Elements();
        }
        try {
            // As in getElementsWithBody, any ending such as "text" is dropped and only the
            // selector steps are used.
            Elements elements = select(new Elements(element), parseRule(rule).selectors);
            if (elements != null) {
                return elements;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Elements();
    }

    public static String getTextByElement(Element element, String rule) {
        return getString(element, rule);
    }

    /**
     * @param block 为 true 时按块文本处理：把各种空白（含 &nbsp;、全角空格、换行）合并成一个空格并去掉首尾空白
     */
    public static String getTextByElement(Element element, String rule, boolean block) {
        // getString never returns null, so normalizeBlank always receives real text here.
        String text = getString(element, rule);
        if (block) {
            text = normalizeBlank(text);
        }
        return text;
    }

    public static String getImageByElement(Element element, String rule) {
        return getImageByElement(element, rule, true);
    }

    /**
     * @param fix 为 true 时整理图片地址（去空白、取出 url(...) 里的地址、"//x" 补成 "https://x"）；
     *            为 false 时原样返回属性值
     */
    public static String getImageByElement(Element element, String rule, boolean fix) {
        String image = getString(element, rule);
        if (fix) {
            image = fixImageUrl(image);
        }
        return image;
    }

    /**
     * 链接原样返回，去掉 base 由调用方处理。
     */
    public static String getUrlByElement(Element element, String rule) {
        return getString(element, rule);
    }

    // ---------------------------------------------------------------------------------------------

    private static String getString(Element element, String rule) {
        if (element == null) {
            return "";
        }
        try {
            // A null rule becomes a rule with no selectors and no attr, which yields the text of
            // the element itself.
            Rule r = parseRule(rule == null ? "" : rule);
            // The element is wrapped so that the first step searches inside it.
            Elements elements = select(new Elements(element), r.selectors);
            if (elements == null || elements.isEmpty()) {
                return "";
            }
            String result;
            if (r.attr != null) {
                // 取第一个带该属性的节点的值
                result = elements.attr(r.attr);
            } else {
                // 所有匹配节点的文本（含子节点文本），以空格连接
                result = elements.text();
            }
            // Guards both the attr and the text result so callers always get a string.
            return result == null ? "" : result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 依次执行各段选择器，中途为空即返回空列表。
     */
    private static Elements select(Elements current, List<String> selectors) {
        // Each step narrows the whole current set at once. An index therefore picks from the
        // combined matches of all current elements, not from each parent separately.
        for (String part : selectors) {
            // Once the set is empty it is returned as it is, and the remaining steps are skipped.
            if (current.isEmpty()) {
                return current;
            }
            String selector = part;
            Integer index = null;
            Matcher matcher = INDEX_PATTERN.matcher(part);
            // A part without a numeric tail is used as the selector unchanged.
            if (matcher.matches()) {
                selector = matcher.group(1).trim();
                index = Integer.parseInt(matcher.group(2));
            }
            Elements next = current.select(selector);
            if (index != null) {
                // Negative indexes count from the end. With 3 matches, -1 gives 2, while -4 gives
                // -1, which is out of range.
                int i = index < 0 ? next.size() + index : index;
                if (i >= 0 && i < next.size()) {
                    next = new Elements(next.get(i));
                } else {
                    // An index outside the matches empties the set instead of throwing, so the
                    // next step stops at the empty check.
                    next = new Elements();
                }
            }
            current = next;
        }
        return current;
    }

    private static Rule parseRule(String rule) {
        Rule r = new Rule();
        // String.split drops trailing empty strings, so "a&&" gives only "a".
        String[] parts = rule.split(RULE_SPLIT);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            // Only the final split part can be an ending, so "text" or "attr:x" anywhere else is
            // kept as a selector. The position counts raw split parts, so a blank part after the
            // ending makes the ending non-final.
            boolean last = i == parts.length - 1;
            if (last && TEXT.equals(part)) {
                r.attr = null;
            } else if (last && part.startsWith(ATTR)) {
                // The attribute name is everything after "attr:", trimmed, so "attr: href" gives
                // "href".
                r.attr = part.substring(ATTR.length()).trim();
            } else {
                r.selectors.add(part);
            }
        }
        return r;
    }

    private static String normalizeBlank(String text) {
        if (text == null) {
            return "";
        }
        // Java's \s matches only ASCII whitespace by default, so the no-break, full-width and
        // zero-width spaces and the BOM are listed explicitly. Each run of them becomes one space.
        return text.replaceAll("[\\s\\u00a0\\u3000\\u200b\\ufeff]+", " ").trim();
    }

    private static String fixImageUrl(String url) {
        if (url == null) {
            return "";
        }
        // Trimming comes first so that the url(...) search and the "//" check both see the bare
        // value.
        url = url.trim();
        Matcher matcher = CSS_URL_PATTERN.matcher(url);
        // find is used rather than matches, so a whole style such as "background:url(x.jpg)" still
        // yields "x.jpg".
        if (matcher.find()) {
            url = matcher.group(1).trim();
        }
        // Only protocol-relative addresses are completed; relative paths such as "/a.jpg" stay as
        // they are.
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }

    /**
     * Parsed form of a rule: the selector steps in rule order, plus the attribute to read.
     */
    private static class Rule {
        List<String> selectors = new ArrayList<>();
        // 为 null 时取文本
        String attr = null;
    }
}
