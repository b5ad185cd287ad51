/* Stand-in for xUtils 2's RequestParams, written for this app: query-string parameters (sent in the
 * URL for GET and POST alike) and file parts of a multipart POST body. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<String[]> mQuery = new ArrayList<String[]>();
    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        mQuery.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        mFiles.put(name, file);
    }

    /** name=value pairs, URL-encoded as UTF-8 and joined with '&'; a null value is sent empty. */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : mQuery) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The file parts by field name, in the order they were added. */
    public Map<String, File> getFileParams() {
        return mFiles;
    }
}
