/*
 * Builds the program URL that ShareHelper attaches; it returns null for every input.
 */
package com.dordeno.vivamini.sns.share;

class ShareUrlProvider {

    static String buildProgramUrl(int platform, int shareType, ShareParams shareParams) {
        return null;
    }
}
