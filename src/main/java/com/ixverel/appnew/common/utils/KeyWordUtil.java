package com.ixverel.appnew.common.utils;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds advertising words (contact channels) in text the user shows to others.
 */
public class KeyWordUtil {
    private static final String[] AD_WORDS = {"微信", "weixin", "vx", "wx", "qq", "扣扣", "加我", "电话", "手机号"};

    /**
     * Returns the words found, or null when the text has none. Case is ignored.
     */
    public static KeyWords isHaveAd(String text) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        for (String word : AD_WORDS) {
            if (lower.contains(word)) {
                found.add(word);
            }
        }
        return found.isEmpty() ? null : new KeyWords(found);
    }

    public static class KeyWords {
        public final Set<String> wordSet;

        KeyWords(Set<String> wordSet) {
            this.wordSet = wordSet;
        }
    }
}
